/*
 * Wraps an IntellimetricResult supplied once through configure and forwards each score and code
 * getter to it. Every getter throws IllegalStateException until configure has run, and later
 * configure calls still reject null but keep the first result.
 */
package vue.exam.driver.control.evaluators.vantage;

import com.vantage.iws.IntellimetricResult;
import com.dorlera.util.Validator;

public final class IWSResponseImpl implements IWSResponse {
  private static final String[] MESSAGES = {
    decode( "" ), decode( "" )
  };

  private boolean configured;
  private IntellimetricResult result;

  public IWSResponseImpl() {
    super();
    this.configured = false;
    this.result = null;
  }

  // Restores a string constant stored in masked form.
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 78;
          break;
        case 1:
          key = 105;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String( chars ).intern();
  }

  private void checkConfigured() {
    if (!this.configured) {
      throw new IllegalStateException( MESSAGES[1] );
    }
  }

  @Override
  public void configure(final IntellimetricResult result) {
    Validator.notNull( MESSAGES[0], result );
    if (!this.configured) {
      this.result = result;
      this.configured = true;
    }
  }

  @Override
  public double[] getDimensionalScores() {
    this.checkConfigured();
    // Returns whatever array the wrapped result gives; IWSResponseAction indexes it by each
    // configured dimension index and requires its length to equal the number of mapped dimensions.
    return this.result.getDimensionalScores();
  }

  @Override
  public String getEssayResponseID() {
    this.checkConfigured();
    return this.result.getEssayResponseID();
  }

  @Override
  public String getFlaggedCode() {
    this.checkConfigured();
    return this.result.getFlaggedCode();
  }

  @Override
  public double getHolisticScore() {
    this.checkConfigured();
    return this.result.getHolisticScore();
  }

  @Override
  public String getResultCode() {
    this.checkConfigured();
    return this.result.getResultCode();
  }
}
