package com.obrobex.systemupdatesoftware.info;

import android.os.Build;

import java.util.Locale;

/**
 * Lazily created holder of cached device details: the model shown on the system page, the RAM
 * type code and the CPU identification read from /proc/cpuinfo and system properties.
 */
public class SysInfoSingleTon {
    /**
     * Created on first getInstance and never reset, so values read at that time stay cached.
     */
    private static SysInfoSingleTon instance;

    /**
     * "" means not yet worked out; InfoPage_System fills it on first use.
     */
    public String DB_Device_Model = "";
    public int DB_RAM_Type;// see SysInfo.decodeRAMType
    public boolean CPUInfo_isARM;
    public boolean CPUInfo_isX86;
    public ARMCPUInfo CPUInfo_ARM_CPUInfo = new ARMCPUInfo();
    public String CPUInfo_x86_ModelName;
    // Stay null: no GL context is created here
    public String OGLES_Vendor;
    public String OGLES_Renderer;
    public String OGLES_Version;

    /**
     * ARM identification strings; null when not available.
     */
    public static class ARMCPUInfo {
        public String hardware;
        public String chipName;
        public String msmHardware;
    }

    private SysInfoSingleTon()
    {
        // Primary ABI where known, else the VM's os.arch
        String arch = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (Build.SUPPORTED_ABIS.length > 0) ? Build.SUPPORTED_ABIS[0] : System.getProperty("os.arch", "");
        arch = arch.toLowerCase(Locale.ENGLISH);
        CPUInfo_isARM = arch.startsWith("arm") || arch.startsWith("aarch64");
        CPUInfo_isX86 = arch.contains("86");
        // These reads run once, in the first getInstance call.
        CPUInfo_ARM_CPUInfo.hardware = SysInfo.getCPUInfoValue("Hardware");
        CPUInfo_ARM_CPUInfo.chipName = SysInfo.getSystemProperty("ro.chipname");
        CPUInfo_ARM_CPUInfo.msmHardware = SysInfo.getSystemProperty("ro.hardware");
        CPUInfo_x86_ModelName = SysInfo.getCPUInfoValue("model name");
    }

    /**
     * Synchronized, so threads calling at the same time still get a single instance.
     */
    public static synchronized SysInfoSingleTon getInstance()
    {
        if (instance == null) instance = new SysInfoSingleTon();
        return instance;
    }
}
