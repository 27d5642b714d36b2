package vue.exam.core.util;

import com.dorlera.util.Validator;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * Formats a duration in milliseconds with a pattern of hours ({@code H}), minutes ({@code m}) and
 * seconds ({@code s}), such as {@code HH:mm:ss}.
 */
public final class DurationFormatter {

    private final String format;

    public DurationFormatter(final String format) {
        Validator.notNull("format", format);
        this.format = format;
    }

    public String format(final long millis) {
        return DurationFormatUtils.formatDuration(millis, format);
    }
}
