/*
 * Builds the system page rows from SysInfo, Build fields and the cached singleton. Each candidate
 * row goes through addRow, which drops null or empty values and numbers the kept rows in order
 * through row, so positions stay gap-free whichever rows are missing. Device type codes are mapped
 * to strings, Build values equal to the unknown marker are dropped through known, and installed
 * RAM is shown rounded to a module size with its type.
 */
package com.obrobex.systemupdatesoftware.info;

import android.app.Activity;
import android.os.Build;

import com.obrobex.systemupdatesoftware.R;

import java.util.ArrayList;

/**
 * The system page: device, build and memory rows in the order SystemDetailsActivity shows them.
 */
public class InfoPage_System extends InfoPage {
    // Titles for device type codes 1 to 11
    private static final int[] DEVTYPE_IDS = {R.string.system_page_devtype_phone, R.string.system_page_devtype_phone_tablet,
            R.string.system_page_devtype_phablet, R.string.system_page_devtype_tablet, R.string.system_page_devtype_watch,
            R.string.system_page_devtype_square_watch, R.string.system_page_devtype_round_watch, R.string.system_page_devtype_tv,
            R.string.system_page_devtype_tv_box, R.string.system_page_devtype_tv_stick, R.string.system_page_devtype_camera};

    private int row;

    public InfoPage_System(ArrayList<InfoPage.ListItem> itemList, Activity activity)
    {
        super(itemList);
        SysInfoSingleTon info = SysInfoSingleTon.getInstance();
        // The model is worked out once and kept in the singleton, so later constructions reuse it.
        if (info.DB_Device_Model.length() == 0) info.DB_Device_Model = SysInfo.getDeviceModel();

        addRow(activity.getString(R.string.system_page_device_model), info.DB_Device_Model, 0);
        addRow(activity.getString(R.string.system_page_device_codename), SysInfo.getDeviceCodename(), 0);
        int type = SysInfo.getDeviceType(activity);
        // Codes 1 to 11 index DEVTYPE_IDS at type - 1, so code 4 gives the tablet title; 12 and 13
        // get fixed text, and 0 or any other code gives null and therefore no row.
        addRow(activity.getString(R.string.system_page_device_type), ((type >= 1) && (type <= 11)) ? activity.getString(DEVTYPE_IDS[type - 1])
                : (type == 12) ? "SBC" : (type == 13) ? "PC" : null, 0);
        // Build.MANUFACTURER, HARDWARE and SERIAL first appear in Donut, Froyo and Gingerbread,
        // hence the SDK checks around those three rows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) addRow(activity.getString(R.string.system_page_manufacturer), known(SysInfo.build_Manufacturer()), 0);
        addRow(activity.getString(R.string.system_page_model), known(Build.MODEL), 0);
        addRow(activity.getString(R.string.system_page_brand), known(Build.BRAND), 0);
        addRow(activity.getString(R.string.system_page_board), known(Build.BOARD), 0);
        addRow(activity.getString(R.string.system_page_device), known(Build.DEVICE), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) addRow(activity.getString(R.string.system_page_hardware), known(SysInfo.build_Hardware()), 0);
        addRow(activity.getString(R.string.system_page_platform), SysInfo.getBuildPropPlatform(), 0);
        addRow(activity.getString(R.string.system_page_product), known(Build.PRODUCT), 0);
        // Serial rows are masked by reportPage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) addRow(activity.getString(R.string.system_page_serial), known(Build.SERIAL), IID_PRIVATE);
        addRow(activity.getString(R.string.system_page_serial) + " (RIL)", SysInfo.getRILSerialNumber(), IID_PRIVATE);

        long totalMem = SysInfo.getTotalMemoryMB(activity);
        // The reported total is rounded up to a module size first: 2800 MB becomes 3072 MB.
        int ram = SysInfo.getInstalledRAM_MB(totalMem);
        if (ram > 0)
        {
            // Whole GB, half GB from 1.5 GB up, else MB
            String gb = activity.getString(R.string.unit_gb);
            // For example 3072 gives "3 GB", 1536 gives "1.5 GB" and 768 falls through to
            // formatMB.
            String text = (ram % 1024 == 0) ? String.format("%d %s", ram / 1024, gb)
                    : ((ram >= 1024) && (ram % 512 == 0)) ? String.format("%.1f %s", ram / 1024.0f, gb) : HelperClass.formatMB(activity, (long) ram);
            String ramType = SysInfo.decodeRAMType(info.DB_RAM_Type);
            // A type code of 0 decodes to an empty string, so the suffix is added only when the
            // code is known.
            if (ramType.length() > 0) text += " " + ramType;
            addRow(activity.getString(R.string.system_page_installed_ram), text, 0);
        }
        if (totalMem > 0) addRow(activity.getString(R.string.system_page_total_mem), HelperClass.formatMB(activity, totalMem), 0);
        addRow(activity.getString(R.string.system_page_avail_mem), HelperClass.formatMB(activity, SysInfo.getAvailMemoryMB(activity)), IID_AVAIL_MEM);
    }

    // Build values equal to the unknown marker give no row
    private static String known(String value)
    {
        // A null value also comes back as null, since equals on the marker returns false for it.
        return SysInfo.build_Unknown().equals(value) ? null : value;
    }

    // Adds a row unless value is null or empty
    private void addRow(String field, String value, int id)
    {
        if ((value != null) && (value.length() > 0)) addListItem(field, value, id, row++);
    }
}
