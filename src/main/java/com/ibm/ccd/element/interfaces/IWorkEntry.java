package com.ibm.ccd.element.interfaces;

import com.ibm.ccd.element.common.EntryValidationErrors;

/** An entry being worked on in a step of a collaboration area. */
public interface IWorkEntry {

    /** What was wrong with the entry when it was last saved; null before. */
    EntryValidationErrors getValidationErrors();

    /** Saves the entry's values in its step; the errors stop the save. */
    EntryValidationErrors save();
}
