package com.dorlera.exam.compiler;

import java.io.File;

/**
 * Runs a compile of the compiler project exchange file named by the first argument.
 */
public class SandboxCompiler {

    public static void main(final String[] args) throws Exception {
        // The first argument is required; with no arguments this throws
        // ArrayIndexOutOfBoundsException.
        final String cpfName = args[0];
        final Compiler compiler = new Compiler();
        final CompilerProjectExchangeFile cpf = new CompilerProjectExchangeFile(new File(cpfName));
        // The project is opened before it is handed to the compiler run.
        cpf.openProject();
        compiler.run(cpf, true);
    }
}
