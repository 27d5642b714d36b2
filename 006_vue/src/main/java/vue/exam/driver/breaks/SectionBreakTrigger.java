package vue.exam.driver.breaks;

/**
 * Where a break between sections is taken.
 */
public enum SectionBreakTrigger {
    AT_START,
    AT_END
}
