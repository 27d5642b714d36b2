/*
 * Exposes a non-final static welcome string, initially "Welcome".
 */
package com.dorlera.exam.compiler;

public class WelcomeToTheQTICompiler {
    public static String WELCOME_MESSAGE = "Welcome";
}
