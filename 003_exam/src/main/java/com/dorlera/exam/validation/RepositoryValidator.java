/*
 * Contract for checking an exam file and returning the faulty content nodes found, optionally
 * using given search strategies to open the repository; store errors surface as
 * ExamStoreException.
 */
package com.dorlera.exam.validation;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.ExamStoreException;
import vue.exam.core.repo.SearchStrategies;

public interface RepositoryValidator {
    List<ContentNodeFault> validate(@NotNull File examFile)
            throws ExamStoreException;

    List<ContentNodeFault> validate(@NotNull File examFile,
                                    SearchStrategies searchStrategies)
            throws ExamStoreException;
}
