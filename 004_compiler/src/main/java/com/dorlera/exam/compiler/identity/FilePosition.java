package com.dorlera.exam.compiler.identity;

import com.dorlera.util.Validator;

/**
 * Provides the ability record a file path, line, and column that uniquely identifier a line of markup (where an
 * identity was first used). Note, this class is usually used with error or warning messages.
 */
final class FilePosition {

    /**
     * Line and column are stored as given, with no range check. toString yields e.g. "source file:
     * [a.xml], line [3], column [7]".
     */
    private final int column;
    private final String filePath;
    private final int line;

    /**
     * Instantiates a new file position.
     * 
     * @param filePath the file path where the file position is relative to.
     * @param line the line number where the file position is relative to.
     * @param column the column number where the file position is relative to.
     * 
     * @throws IllegalArgumentException if the file path is <code>null</code>.
     */
    FilePosition(final String filePath, final int line, final int column) {
        Validator.notNull("filePath", filePath);

        this.filePath = filePath;
        this.line = line;
        this.column = column;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("source file: [").append(filePath).append(']');
        sb.append(", line [").append(line).append(']');
        sb.append(", column [").append(column).append(']');

        return sb.toString();
    }
}
