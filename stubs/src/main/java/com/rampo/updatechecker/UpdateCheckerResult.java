/* Stand-in for the rampo UpdateChecker library: the results of an update check. */
package com.rampo.updatechecker;

public interface UpdateCheckerResult {
    void foundUpdateAndShowIt(String newVersion, String oldVersion);

    void foundUpdateAndDontShowIt(String newVersion, String oldVersion);

    void returnUpToDate(String lastVersion, String oldVersion);

    void returnMultipleApksPublished();

    void returnNetworkError();

    void returnAppUnpublished();

    void returnStoreError();
}
