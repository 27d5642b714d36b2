package com.dorlera.exam.module;

/**
 * A component that a plug-in module gives to exams. It holds resources until it is released.
 */
public interface ExamComponent {

    boolean isReleased();

    void release();
}
