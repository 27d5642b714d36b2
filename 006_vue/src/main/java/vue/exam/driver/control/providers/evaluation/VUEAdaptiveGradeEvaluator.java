/*
 * Builds an adaptive pass/fail grader for an evaluation node, then grades each time it is
 * evaluated. createEvaluators checks the node and reads the cut score, item limits, variable
 * names, trend count and z-score from its parameters child. It wires them into one
 * AdaptiveGradeRule, whose ThetaEstimator reads the ability and standard-error variables through
 * the shared provider source. Each evaluate call updates a window of recent thetas and returns a
 * string variable holding PASS, FAIL or an empty grade. The static block must fill messages before
 * any construction, because the constructor reads messages[3].
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.util.Validator;

import java.util.Arrays;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderSource;

public final class VUEAdaptiveGradeEvaluator extends BaseEvaluationEngine {
  static final Category logger;
  public static final String adaptiveGradeLabel;
  private final ProviderSource providerSource;
  private static final String[] messages;
  
  public VUEAdaptiveGradeEvaluator(ProviderSource providerSource) {
    // A null source is rejected here rather than failing later, when the estimator calls
    // getRootNode on it during grading.
    Validator.notNull(messages[3],providerSource );
    
    this.providerSource = providerSource;
  }
  
  @Override
  public EvaluationEngineType getEvaluationEngineType()
  {
    return EvaluationEngineType.NCLEX_EVALUATOR;
  }
  
  @Override
  protected Evaluator[] createEvaluators(ContentNode paramContent)
  {
    Validator.notNull(messages[1], paramContent);
    Validator.isEqual(messages[2], NodeType.EVALUATION, paramContent.getType());
    
    ContentNode localObject = (ContentNode)paramContent.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
    // Both parameter node types are accepted and read with the same attributes; any other type
    // throws with messages[0].
    if (!Arrays.asList(new NodeType[] { NodeType.NCLEX_EVALUATION, NodeType.VUE_ADAPTIVE_GRADE_EVALUATION }).contains(((ContentNode)localObject).getType())) {
      throw new IllegalArgumentException(messages[0]);
    }
    // Each numeric attribute is unboxed. A missing one fails with a NullPointerException, and one
    // of the wrong boxed type fails with a ClassCastException.
    double d1 = ((Double)((ContentNode)localObject).getAttribute(AttributeKey.CUT_SCORE)).doubleValue();
    int i = ((Integer)((ContentNode)localObject).getAttribute(AttributeKey.MAX_ITEMS)).intValue();
    int j = ((Integer)((ContentNode)localObject).getAttribute(AttributeKey.MIN_ITEMS)).intValue();
    String str1 = (String)((ContentNode)localObject).getAttribute(AttributeKey.SEM_VARIABLE_NAME);
    String str2 = (String)((ContentNode)localObject).getAttribute(AttributeKey.THETA_VARIABLE_NAME);
    int k = ((Integer)((ContentNode)localObject).getAttribute(AttributeKey.TIMEOUT_PASSING_TREND)).intValue();
    double d2 = ((Double)((ContentNode)localObject).getAttribute(AttributeKey.ZSCORE)).doubleValue();
    
    // The theta name goes before the SEM name, which matches the estimator's parameter order.
    ThetaEstimator localThetatThetaEstimator = new ThetaEstimator(this.providerSource, this, str2, str1, null);
    // i holds the maximum and j the minimum, so j is passed first to fit the rule's (cutScore,
    // minItems, maxItems, ...) order.
    return new Evaluator[] { new AdaptiveGradeRule(d1, j, i, k, d2, localThetatThetaEstimator, null) };
  }
  
  static {
    adaptiveGradeLabel = decode("");
    String[] decoded = new String[4];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    messages = decoded;
    logger = Logger.getLogger(VUEAdaptiveGradeEvaluator.class);
  }
  
  // Reverses the XOR encoding of the stored string constants.
  private static String decode(String encoded) {
    char[] data = encoded.toCharArray();
    int i = 0;
    do {
      int e;
      switch (i % 5) {
      case 0:
        e = 26;
        break;
      case 1:
        e = 79;
        break;
      case 2:
        e = 62;
        break;
      case 3:
        e = 89;
        break;
      default:
        e = 42;
        break;
      }
      data[i] = (char) (data[i] ^ e);
      i++;
    } while (i < data.length);
    return new String(data).intern();
  }

  /**
   * Reads the candidate's ability estimate and its standard error from the assessment's variables.
   */
  static final class ThetaEstimator {
    private final ProviderSource providerSource;
    private final String thetaName;
    private final String semName;

    ThetaEstimator(ProviderSource providerSource, VUEAdaptiveGradeEvaluator engine, String thetaName, String semName,
        Object unused) {
      this.providerSource = providerSource;
      this.thetaName = thetaName;
      this.semName = semName;
    }

    double getTheta() {
      return read(thetaName);
    }

    double getStandardError() {
      return read(semName);
    }

    /**
     * The variable is looked up again on every call, so each grade sees the current value. A
     * missing variable throws IllegalStateException, and a non-numeric value throws
     * NumberFormatException.
     */
    private double read(String name) {
      vue.exam.driver.control.evaluators.Variable variable = providerSource.getRootNode()
          .getProvider(EvaluationProvider.class).getVariable(name);
      if (variable == null) {
        throw new IllegalStateException("No variable " + name);
      }
      return Double.parseDouble(variable.valueAsString());
    }
  }

  /**
   * The adaptive grade: once the minimum of items is answered, a pass when the confidence interval of
   * the ability (theta plus and minus z standard errors) lies above the cut score, a fail when it lies
   * below; at the maximum of items, or once the last items answered (the passing trend count) keep
   * theta on one side of the cut, a pass when theta reaches the cut score. Until then the grade is
   * empty.
   */
  final class AdaptiveGradeRule implements Evaluator {
    private final double cutScore;
    private final int minItems;
    private final int maxItems;
    private final int passingTrend;
    private final double zScore;
    private final ThetaEstimator estimator;
    /**
     * Holds at most max(1, passingTrend) of the latest thetas, one added per evaluate call; with a
     * trend of 0 it keeps only the current one.
     */
    private final java.util.LinkedList<Double> lastThetas = new java.util.LinkedList<Double>();

    AdaptiveGradeRule(double cutScore, int minItems, int maxItems, int passingTrend, double zScore,
        ThetaEstimator estimator, Object unused) {
      this.cutScore = cutScore;
      this.minItems = minItems;
      this.maxItems = maxItems;
      this.passingTrend = passingTrend;
      this.zScore = zScore;
      this.estimator = estimator;
    }

    @Override
    public String getName() {
      return adaptiveGradeLabel;
    }

    @Override
    public vue.exam.driver.control.evaluators.Variable evaluate(
        com.dorlera.exam.driver.control.evaluators.EvaluationContext context) {
      int answered = getAnsweredEntries().length;
      double theta = estimator.getTheta();
      // This is the half-width of the confidence interval. With z 1.96 and standard error 0.5 the
      // margin is 0.98, so theta 1.2 against cut 0 gives a lower bound of 0.22, which is a pass.
      double margin = zScore * estimator.getStandardError();
      lastThetas.addLast(theta);
      while (lastThetas.size() > Math.max(1, passingTrend)) {
        lastThetas.removeFirst();
      }
      String grade = "";
      // The comparisons are strict, so a bound lying exactly on the cut falls through to the later
      // branches.
      if (answered >= minItems && theta - margin > cutScore) {
        grade = PASS;
      } else if (answered >= minItems && theta + margin < cutScore) {
        grade = FAIL;
      } else if (answered >= maxItems || (answered >= minItems && passingTrend > 0 && trendHolds())) {
        grade = theta >= cutScore ? PASS : FAIL;
      }
      return new vue.exam.driver.control.evaluators.StringVariable(getName(), grade);
    }

    private boolean trendHolds() {
      // The window must be full, holding the last passingTrend thetas. With trend 3 and cut 0, the
      // thetas -0.1, 0.2, 0.3 fail the check, while 0.1, 0.2, 0.3 pass it.
      if (lastThetas.size() < passingTrend) {
        return false;
      }
      // The first entry sets the side, so a run lying entirely below the cut also holds and leads
      // to FAIL.
      boolean above = lastThetas.getFirst() >= cutScore;
      for (double theta : lastThetas) {
        if ((theta >= cutScore) != above) {
          return false;
        }
      }
      return true;
    }
  }

  static final String PASS = "PASS";
  static final String FAIL = "FAIL";
}
