/*
 * Scores an essay response through a remote scoring service once delivery is complete and exposes
 * the holistic and per-dimension scores as variables. configure must run before perform or
 * evaluate: it binds the response model, copies the holistic variable and maps each dimension
 * variable to its position in the service's score array. perform builds a request from the
 * evaluator control's command and the prompt code, then sends it over the channel with bounded
 * retries. It turns the reply, or any error, into DoubleVariables that it caches, and later calls
 * return the cache. evaluate triggers perform at delivery completion and reports whether the
 * holistic score is positive.
 */
package vue.exam.driver.control.evaluators.vantage;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseActionImpl;
import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseActionType;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.core.util.CaseInsensitiveMap;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.EvaluatorControl;
import vue.exam.driver.control.evaluators.ResponseAction;
import vue.exam.driver.control.evaluators.ResponseOperator;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.info.DeliveryInfo;

public final class IWSResponseAction implements ResponseAction,
                                                ResponseOperator {
  private static final String OK = decode( "" );
  private static final String EVALCODE = decode( "" );
  private static final String CONNECTIVITY_ERROR = decode( "" );
  private static final String[] MESSAGES = {
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    decode( "" ), decode( "" )
  };
  private static final Category LOG       = Logger.getLogger( IWSResponseAction.class );

  /**
   * Timeout passed to each channel send; it is read from a property in the constructor and must be
   * non-negative.
   */
  private final long attemptTimeout;
  /**
   * Holds the variables made by the last successful makeVariables call, keyed by name; while it is
   * empty perform contacts the service, and once filled, perform and evaluate reuse it.
   */
  private final Map<String, Variable> cachedVariables;
  private final CommunicationChannel channel;
  private boolean configured;
  /**
   * Maps a copy of each dimension variable to the position of its score in the array the service
   * returns.
   */
  private final Map<Variable, Integer> dimensionalScoreToIndex;
  private EvaluatorControl evalControl;
  private Variable holisticScore;
  private final int maxAttempts;
  /**
   * Names reported by getVariableNames: the holistic variable and each matched dimension variable,
   * in the order configure found them.
   */
  private final List<String> modifiedVariableNames;
  private String promptCode;
  private final IWSRequestFactory requestFactory;
  private ResponseModel response;

  // Restores a string constant stored in masked form.
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      // The key cycles every five characters by position; XOR with the same key reverses itself,
      // and intern makes equal results share one String.
      switch (i % 5) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 13;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 114;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String( chars ).intern();
  }

  public IWSResponseAction(final DeliveryInfo deliveryInfo,
                           final CommunicationChannelFactory channelFactory,
                           final ResourceContainer resourceContainer,
                           final IWSRequestFactory requestFactory) {
    super();
    this.cachedVariables = new CaseInsensitiveMap();
    this.configured = false;
    this.dimensionalScoreToIndex = new HashMap<Variable, Integer>();
    this.modifiedVariableNames = new ArrayList<String>();
    this.promptCode = "";
    Validator.notNull( MESSAGES[1], deliveryInfo );
    Validator.notNull( MESSAGES[2], channelFactory );
    this.channel = channelFactory.makeChannel();
    this.evalControl = null;
    this.holisticScore = null;
    this.requestFactory = requestFactory;
    this.response = null;
    final String timesStr =
      resourceContainer.getPropertyResource( MESSAGES[4], MESSAGES[3] );
    final String timeoutStr =
      resourceContainer.getPropertyResource( MESSAGES[4], MESSAGES[0] );
    Validator.notNull( MESSAGES[6], timesStr );
    Validator.notNull( MESSAGES[5], timeoutStr );
    // Integer.valueOf throws NumberFormatException if either property is not a whole number; an
    // attempt count of zero means perform never sends and records a connectivity error.
    this.maxAttempts = Integer.valueOf( timesStr );
    Validator.notNegative( MESSAGES[6], this.maxAttempts );
    this.attemptTimeout = Integer.valueOf( timeoutStr ).intValue();
    Validator.notNegative( MESSAGES[5], this.attemptTimeout );
  }

  @Override
  public void configure(final ContentNode action,
                        final ResponseModel[] responses,
                        final EvaluatorControl evalControl,
                        final List<Variable> existingVariables) {
    Validator.notNull( MESSAGES[7], evalControl );
    Validator.notNull( MESSAGES[8], action );
    Validator.notNull( MESSAGES[11], responses );
    // Only the first call takes effect; the null checks above still run on every call.
    if (!this.configured) {
      this.evalControl = evalControl;
      final String respName_where =
        (String)action.getAttribute( AttributeKey.RESPONSE_NAME );
      // Matches by name, ignoring case; if several responses match, the last one wins.
      for (final ResponseModel responseModel : responses) {
        if (respName_where.equalsIgnoreCase( responseModel.getName() )) {
          this.response = responseModel;
        }
      }
      // No match leaves response null, so this check fails with the missing response name appended
      // to its message.
      if (this.response == null) {
        Validator.notNull( MESSAGES[10] + respName_where, this.response );
      }
      final String varName = (String)action.getAttribute( AttributeKey.VARIABLE_NAME );
      final ContentNode[] dimArray =
        (ContentNode[])action.getAttribute( AttributeKey.DIMENSIONS );
      // The variable named by VARIABLE_NAME becomes the holistic score and skips the dimension
      // search; any other variable whose name equals a dimension's VARIABLE_NAME is mapped to that
      // dimension's INDEX.
      for (final Variable cntx_var : existingVariables) {
        if (varName.equalsIgnoreCase( cntx_var.getName() )) {
          this.modifiedVariableNames.add( varName );
          this.holisticScore = cntx_var.copy( varName );
          continue;
        }
        for (final ContentNode dim : dimArray) {
          final String dim_var = (String)dim.getAttribute( AttributeKey.VARIABLE_NAME );
          if (cntx_var.getName().equalsIgnoreCase( dim_var )) {
            final Integer index = (Integer)dim.getAttribute( AttributeKey.INDEX );
            this.dimensionalScoreToIndex.put( cntx_var.copy( cntx_var.getName() ),
                                              index );
            this.modifiedVariableNames.add( cntx_var.getName() );
          }
        }
      }
      this.promptCode = (String)action.getAttribute( AttributeKey.PROMPT_CODE );
      Validator.notNull( MESSAGES[9], this.promptCode );
      this.configured = true;
    }
  }

  @Override
  public boolean evaluate(final EvaluationPoint point) {
    boolean result = false;
    // Only at DELIVERY_COMPLETE does perform fill or reuse the cache, and the result is true only
    // if the holistic score is above zero, so every error path, which scores 0, yields false.
    if (EvaluationPoint.DELIVERY_COMPLETE.equals( point )) {
      final List<Variable> throwAwayVariableList = new ArrayList<Variable>();
      this.perform( throwAwayVariableList );
      final Variable holisticVariable =
        this.cachedVariables.get( this.holisticScore.getName() );
      if (holisticVariable != null) {
        if (((DoubleVariable)holisticVariable).doubleValue() > 0) {
          result = true;
        }
      }
    }
    return result;
  }

  @Override
  public List<String> getCorrectResponses(final ResponseModel responseModel) {
    return Collections.emptyList();
  }

  @Override
  public ImmutableResponseAction getImmutableResponseAction() {
    return new ImmutableResponseActionImpl( "",
                                            ResponseActionType.IWS,
                                            this.getVariableNames() );
  }

  @Override
  public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
    return new ImmutableResponseOperatorImpl( ResponseOperatorType.IWS );
  }

  @Override
  public List<String> getVariableNames() {
    return Collections.unmodifiableList( this.modifiedVariableNames );
  }

  @Override
  public boolean isPerformActionsAllowed(final boolean isExamInProgress,
                                         final EvaluationPoint point) {
    // The exam-progress flag is ignored; only the delivery-complete point allows actions, matching
    // evaluate.
    return EvaluationPoint.DELIVERY_COMPLETE.equals( point );
  }

  private List<Variable> makeVariables(final double score,
                                       final double[] individualScores,
                                       final String evaluatorCode) {
    // Example: two dimensions mapped to indexes 0 and 1 with scores {3.0, 4.0} receive 3.0 and
    // 4.0; a three-element array fails this check and throws before anything is cached.
    if (individualScores.length == this.dimensionalScoreToIndex.size()) {
      final List<Variable> result = new CopyOnWriteArrayList<Variable>();
      final Variable holisticVariable = new DoubleVariable( this.holisticScore.getName(), score );
      holisticVariable.setTitle( this.holisticScore.getTitle() );
      // Each produced variable carries the evaluator code as a string sub-variable, either OK or
      // the error code that replaced the scores.
      holisticVariable.addSubVariable( new StringVariable( IWSResponseAction.EVALCODE,
                                                           evaluatorCode ) );
      result.add( holisticVariable );
      this.cachedVariables.put( holisticVariable.getName(), holisticVariable );
      for (final Map.Entry<Variable, Integer> entry : this.dimensionalScoreToIndex
        .entrySet()) {
        final Integer index = entry.getValue();
        final Variable dimensionalVariable =
          new DoubleVariable( entry.getKey().getName(), individualScores[index] );
        dimensionalVariable.setTitle( entry.getKey().getTitle() );
        dimensionalVariable.addSubVariable( new StringVariable( IWSResponseAction.EVALCODE,
                                                                evaluatorCode ) );
        result.add( dimensionalVariable );
        this.cachedVariables.put( dimensionalVariable.getName(),
                                  dimensionalVariable );
      }
      return result;
    }
    else {
      throw new IllegalStateException(
        MESSAGES[12] + this.dimensionalScoreToIndex.size() +
        MESSAGES[14] + this.promptCode +
        MESSAGES[15] + individualScores.length +
        MESSAGES[13] );
    }
  }

  private List<Variable> makeVariablesOnError(final String errString) {
    // Builds an all-zero array sized to the dimension map, so makeVariables' length check passes
    // and the holistic and dimensional scores are all 0, tagged with the error string.
    final int len = this.dimensionalScoreToIndex.size();
    final double[] zeros = new double[len];
    for (int i = 0; i < len; i++) {
      zeros[i] = 0;
    }
    return this.makeVariables( 0, zeros, errString );
  }

  @Override
  public void perform(final List<Variable> variables) {
    List<Variable> outputVariables = null;
    // An empty cache means no stored result yet, so a new request is built and sent; once
    // makeVariables has filled the cache, no further requests go out.
    if (this.cachedVariables.isEmpty()) {
      final IWSRequest request =
        this.requestFactory.makeRequest( this.evalControl.getIWSCommand(), this.promptCode );
      request.setEssayText( this.response.getLabel() );
      boolean sent = false;
      IWSResponseAction.LOG.info( MESSAGES[21] );
      // Tries up to maxAttempts sends, each bounded by attemptTimeout, and stops at the first
      // success; with 3 attempts where only the third succeeds, the loop ends after the third
      // send.
      for (int attemptCount = 0; attemptCount < this.maxAttempts; attemptCount++) {
        sent = this.channel.send( request, this.attemptTimeout );
        if (sent) {
          break;
        }
      }
      if (sent) {
        IWSResponseAction.LOG.info( MESSAGES[19] );
        final IWSResponse response = request.getResult();
        final String resultCode = response.getResultCode();
        final String flaggedCode = response.getFlaggedCode();
        // The result code is checked first, and the flagged code only when the result code matches
        // OK; real scores are used only when both match OK, ignoring case.
        if (!IWSResponseAction.OK.equalsIgnoreCase( resultCode )) {
          IWSResponseAction.LOG.info( MESSAGES[17] + resultCode + MESSAGES[18] );
          outputVariables = this.makeVariablesOnError( resultCode );
        }
        else if (!IWSResponseAction.OK.equalsIgnoreCase( flaggedCode )) {
          IWSResponseAction.LOG.info( MESSAGES[17] + flaggedCode + MESSAGES[18] );
          outputVariables = this.makeVariablesOnError( flaggedCode );
        }
        else {
          IWSResponseAction.LOG.info( MESSAGES[16] );
          outputVariables =
            this.makeVariables( response.getHolisticScore(),
                                response.getDimensionalScores(),
                                IWSResponseAction.OK );
        }
      }
      else {
        IWSResponseAction.LOG.info( MESSAGES[20] );
        outputVariables = this.makeVariablesOnError( IWSResponseAction.CONNECTIVITY_ERROR );
      }
      // The caller's list is replaced, not appended to.
      variables.clear();
      variables.addAll( outputVariables );
    }
    else {
      variables.clear();
      // Cached values come back in the cache map's own iteration order, not necessarily the
      // holistic-first order makeVariables used.
      variables.addAll( this.cachedVariables.values() );
    }
  }
}
