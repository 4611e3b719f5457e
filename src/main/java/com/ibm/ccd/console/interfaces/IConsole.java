package com.ibm.ccd.console.interfaces;

import java.io.IOException;

/** A console: a table of objects with their actions, shown in a form of its own. */
public interface IConsole {

    /** Opens the console's form. */
    void startTableForm() throws IOException;

    /** Shows the table. */
    void display() throws IOException;

    /** Closes the console's form. */
    void endTableForm() throws IOException;

    /** The hidden inputs that bring a page back to the console as it is shown now. */
    String getBackLinkParameters();

    /** The form that reloads the console (console_reload_form). */
    void displayReloadForm() throws IOException;
}
