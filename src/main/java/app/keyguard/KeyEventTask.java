/*
 * Reports key events to the FingerprintAnalysisReporter as wake reasons, running on the main
 * thread when posted by FingerprintUnlockController.onKeyEvent. Only key codes 280, 281 and 307
 * are reported; others are ignored.
 */
package app.keyguard;

import app.fingerprint.report.FingerprintAnalysisReporter;

import com.vivo.fingerprintui.Dependency;

public final class KeyEventTask implements Runnable {
    public final int keyCode;
    public final int value;

    public KeyEventTask(int keyCode, int value) {
        this.keyCode = keyCode;
        this.value = value;
    }

    @Override
    public final void run() {
        int valueIsZero = 0;
        int handled = 0;

        switch (this.keyCode) {
            case 281:
            case 280:
            case 307:
                handled = 1;
        }

        if ((handled & 0x1) != 0) {
            FingerprintAnalysisReporter analysisReporter = (FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class);

            // The flag passed on is true only for a value of 0: (281, 0) reports true and (281, 1)
            // reports false.
            if (this.value == 0) {
                valueIsZero = 1;
            }

            analysisReporter.onWakeReason(this.keyCode, valueIsZero == 1);
        }
    }
}
