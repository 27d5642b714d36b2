/*
 * Parses input from a Reader into a Backend and exposes the current line, column and token text.
 */
package com.dorlera.exam.compiler.parsers;

import com.dorlera.exam.compiler.Backend;

import java.io.Reader;

public interface Parser
{
    public int getCurrentColumn();
    public int getCurrentLine();
    public String getCurrentTokenImage();
    public void parse(Backend backend, Reader inputFile);
}
