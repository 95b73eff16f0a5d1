/*
 * Callback contract for reacting to a clicked file and to a file that cannot be read.
 */
package com.galrelor.electronica.UI;

import java.io.File;

public interface IFolderItemListener {
    void OnFileClicked (File item);
    void OnCannotFileRead(File item);
}
