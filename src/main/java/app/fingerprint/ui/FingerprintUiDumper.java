/*
 * Answers dump requests by forwarding the file descriptor, writer and arguments to the
 * DialogController in presenter, which must be set first or dump throws a NullPointerException.
 */
package app.fingerprint.ui;

import app.fingerprint.dialog.DialogController;

import app.keyguard.bridge.Dumpable;

import com.vivo.fingerprint.ui.FingerprintUiManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public final class FingerprintUiDumper implements Dumpable {
    public DialogController presenter;
    public FingerprintUiManager manager;
    public FingerprintUiBinder uiBinder;

    @Override // app.keyguard.bridge.Dumpable
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        this.presenter.dump(fd, writer, args);
    }
}
