package vue.exam.driver;

/**
 * Works out what the delivery recommends of the machine it runs on, from what the Java runtime
 * reports: the memory it may use and the processors, and whether the memory reaches the minimum.
 */
public class RecommendationCalculator {

    /** The least memory, in megabytes, a delivery is recommended to have. */
    public static final long MINIMUM_MEMORY_MB = 256;

    public String calculate() {
        final Runtime runtime = Runtime.getRuntime();
        final long maxMemoryMb = runtime.maxMemory() / (1024 * 1024);
        return "memory " + maxMemoryMb + " MB (" + (maxMemoryMb >= MINIMUM_MEMORY_MB ? "enough" : "below the "
                + MINIMUM_MEMORY_MB + " MB recommended") + "), processors " + runtime.availableProcessors();
    }
}
