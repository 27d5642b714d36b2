package vue.exam.driver.result;

import com.dorlera.exam.xfile.ExamResultFile;
import java.io.File;

/**
 * Loads a result file written earlier.
 */
public interface ResultFileLoader {

    ExamResultFile loadResultFile(File file);
}
