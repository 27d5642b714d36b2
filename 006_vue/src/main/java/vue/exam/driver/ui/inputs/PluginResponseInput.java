package vue.exam.driver.ui.inputs;

import com.dorlera.exam.module.ui.ResponseDescriptor;

/**
 * A response of a plug-in component: the identifier and reported type of the response, and its value.
 */
public final class PluginResponseInput implements InputDescriptor {

  private static final long serialVersionUID = 1L;

  private final String ident;
  private final String reportedType;
  private final String value;

  private PluginResponseInput(String ident, String reportedType, String value) {
    this.ident = ident;
    this.reportedType = reportedType;
    this.value = value;
  }

  /**
   * Returns the input of the response with the given value.
   */
  public static PluginResponseInput fromDescriptor(ResponseDescriptor descriptor, String value) {
    return new PluginResponseInput(descriptor.getIdent(), descriptor.getReportedType(), value);
  }

  /**
   * Returns the input of the response with its own value.
   */
  public static PluginResponseInput fromDescriptor(ResponseDescriptor descriptor) {
    return fromDescriptor(descriptor, descriptor.getValue());
  }

  public String getIdent() {
    return ident;
  }

  public String getReportedType() {
    return reportedType;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String getInputAsString() {
    return value;
  }
}
