package com.solvalin.scrollicon.dialog;

/** The three choices of the ExitDialog. */
public interface ExitDialogListener {

    void onExit();

    void onOpenAppPage();

    void onShowNext();
}
