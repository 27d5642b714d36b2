/*
 * Accepts a file when its name contains a fragment fixed at class load, built by XOR-ing a
 * literal's characters with a five-entry key cycled by index.
 */
package vue.exam.driver.ui.controllers;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name contains a fixed fragment.
 */
class FileNameFilter implements FileFilter{

    final ScannedResponseItemController owner;

    private final static String nameFragment;

    static {
        final int[] key = {23, 17, 49, 42, 55};
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ key[index % 5]);
            index++;
        } while (index < chars.length);
        nameFragment = new String(chars).intern();
    }


    FileNameFilter(ScannedResponseItemController controller) {
        this.owner = controller;
    }

    @Override
    public boolean accept(File file) {
        // getName gives only the last path element, so directory names in the path never produce a
        // match.
        final String name = file.getName();
        return name.contains(nameFragment);
    }
}
