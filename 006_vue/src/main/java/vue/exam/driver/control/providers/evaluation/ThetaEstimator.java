package vue.exam.driver.control.providers.evaluation;

import com.dorlera.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;

/**
 * Class to implement the Newton-Raphson algorithm for maximum likelihood
 * estimation of thetas.
 */
final public class ThetaEstimator {

	private final IrtEstimate prior;
	private final double upperBound, lowerBound;
	private final int maxIterations;
	private final double tolerance;
	private final boolean boundsEnabled;
	private final MaximumLikelihoodPreviousEstimateMode estimateMode;
	private final boolean clampStep;
	private final boolean negateCurvature;

	private static final double LOGISTIC_SCALE = 1.7;

	private static final String[] MESSAGES = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" });

	private static final Category logger = Logger.getLogger(ThetaEstimator.class);

	/**
	 * Reverses the character masking applied to the message literals.
	 */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
				chars[k] = (char) (chars[k] ^ mask(k));
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	private static int mask(int index) {
		switch (index % 5) {
		case 0:
			return 38;
		case 1:
			return 108;
		case 2:
			return 88;
		case 3:
			return 13;
		default:
			return 23;
		}
	}

	/**
	 * Create a ThetaEstimator which implements the Newton-Raphson algorithm.
	 * 
	 * <p>
	 * 
	 * The Newton-Raphson iteration stops after maxIterations steps, or when the
	 * absolute difference between successive estimates is at most
	 * stopCriterion.
	 * 
	 * 
	 * @param prior
	 *            The IrtEstimate of the prior.
	 * @param lowerBound
	 *            The lowest reasonable value to assign to an estimate.
	 * @param upperBound
	 *            The highest reasonable value to assign to an estimate.
	 * @param maxIterations
	 *            The maximum number of iterations for the Newton-Raphson
	 *            algorithm.
	 * @param stopCriterion
	 *            The estimator will consider that the sequence of estimates has
	 *            converged if the absolute difference between successive
	 *            estimates is at most stopCriterion.
	 * @param boundsEnabled
	 *            Whether or not to clamp the generated estimate to within the
	 *            given bounds.
	 */
	public ThetaEstimator(IrtEstimate prior, double lowerBound, double upperBound, int maxIterations, double stopCriterion, boolean boundsEnabled,
			MaximumLikelihoodPreviousEstimateMode estimateMode, boolean clampNewtonRaphsonStep, boolean negateCurvature) {

		if (prior == null)
			throw new IllegalArgumentException(MESSAGES[12]);
		if (lowerBound > upperBound)
			throw new IllegalArgumentException(MESSAGES[9]);
		if (maxIterations < 1)
			throw new IllegalArgumentException(MESSAGES[8]);
		if (stopCriterion >= 1.0d)
			throw new IllegalArgumentException(MESSAGES[10]);

		Validator.notZero(MESSAGES[11], prior.getStandardError());

		this.prior = prior;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.maxIterations = maxIterations;
		this.tolerance = stopCriterion;
		this.boundsEnabled = boundsEnabled;
		this.clampStep = clampNewtonRaphsonStep;
		this.negateCurvature = negateCurvature;
		this.estimateMode = estimateMode;
	}

	/**
	 * Generate a theta estimate with the Newton-Raphson algorithm, using the
	 * prior.
	 * 
	 * @return An IRT estimate of theta based on the given data.
	 */
	public IrtEstimate estimate(boolean[] itemScores, double[] discriminations, double[] difficulties, double[] guessingParameters) {
		IrtEstimate rawEstimate = newtonEstimate(this.prior.getTheta(), itemScores, discriminations, difficulties, guessingParameters, true);

		if (boundsEnabled) {
			if (rawEstimate.getTheta() > upperBound)
				rawEstimate = new IrtEstimate(upperBound, rawEstimate.getStandardError(), rawEstimate.isGridSearch());
			if (rawEstimate.getTheta() < lowerBound)
				rawEstimate = new IrtEstimate(lowerBound, rawEstimate.getStandardError(), rawEstimate.isGridSearch());
		}

		logger.debug(MESSAGES[13] + rawEstimate);
		return rawEstimate;
	}

	/**
	 * Calculate the standard error at theta.
	 */
	double standardError(double theta, double[] discriminations, double[] difficulties, double[] guessingParameters, boolean[] itemScores) {
		double informationFunctionValue = scoreDerivative(theta, itemScores, discriminations, difficulties, guessingParameters);
		return 1.0d / StrictMath.sqrt(StrictMath.abs(informationFunctionValue));
	}

	/**
	 * Generate fisher information for a given item
	 * 
	 * 
	 * @param theta
	 *            - current ability estimate
	 * @param discrimination
	 *            - item discrimination
	 * @param difficulty
	 *            - item difficulty
	 * @param guessing
	 *            - the probability of getting the item corrects by chance
	 *            (guessing)
	 */
	@SuppressWarnings("boxing") protected static double itemInformation(double theta, double discrimination, double difficulty, double guessing,
			double logisticScale) {

		double probability = scaledProbability(theta, discrimination, difficulty, guessing, logisticScale);

		return StrictMath.pow(logisticScale * discrimination, 2.0d)
				* ((1.0d - probability) / probability)
				* (StrictMath.pow(probability - guessing, 2.0d) / StrictMath.pow((1.0d - guessing), 2.0d));
	}

	public IrtEstimate updateEstimate(boolean[] itemScores, double[] discriminations, double[] difficulties, double[] guessingParameters) {
		IrtEstimate estimate = this.prior;

		// Update the estimate as each response comes in
		for (int i = 0; i < itemScores.length; i++) {
			double priorVariance = estimate.getVariance();
			double s = StrictMath.sqrt(priorVariance + 1.0d / (discriminations[i] * discriminations[i]));
			double z = (estimate.getTheta() - difficulties[i]) / s;

			double score = (normalDensity(z) / (normalCdf(z) + (guessingParameters[i] / (1.0d - guessingParameters[i]))));
			if (!itemScores[i])
				score = -normalDensity(z) / (1.0d - normalCdf(z));

			double mle = estimate.getTheta() + score * priorVariance / s;
			double mleVariance = StrictMath.sqrt(priorVariance - (priorVariance * priorVariance * score * (score + z)) / (priorVariance + 1.0d / (discriminations[i] * discriminations[i])));

			if (boundsEnabled) {
				if (mle > upperBound)
					estimate = new IrtEstimate(upperBound, mleVariance);
				else if (mle < lowerBound)
					estimate = new IrtEstimate(lowerBound, mleVariance);
				else
					estimate = new IrtEstimate(mle, mleVariance);
			} else
				estimate = new IrtEstimate(mle, mleVariance);
		}
		logger.debug(MESSAGES[7] + estimate);
		return estimate;
	}

	/**
	 * Do bisection search for a solution to the equation defined by the score
	 * function over the interval (lowerBound, upperBound)
	 * 
	 * The steps are as follows:
	 * <ol>
	 * <li>evaluate the score function at lowerBound.
	 * <li>evaluate the score function at upperBound.
	 * <li>multiply the two evaluations from above. If the result <= 0, then
	 * bisection search for a solution, starting with a mean of 0
	 * <ol>
	 * <li>evaluate the score function at the current mean.
	 * <li>if the product of the evaluation above and the evaluation at the
	 * lower bound is greater than 0 then set the lower bound to the current
	 * mean, otherwise set the upper bound equal to the current mean.
	 * <li>set the mean to the middle of the new bounds.
	 * <li>continue steps (a)-(c) 5 times.
	 * </ol>
	 */
	private double bisectionSearch(boolean[] scores, double[] discriminations, double[] difficulties, double[] guessingParameters) {
		double mean = 0.0d;
		double lb = this.lowerBound;
		double ub = this.upperBound;
		double a = scoreFunction(lb, scores, discriminations, difficulties, guessingParameters);

		if (a * scoreFunction(ub, scores, discriminations, difficulties, guessingParameters) <= 0)
			for (int i = 0; i < 5; i++) {
				double atMean = scoreFunction(mean, scores, discriminations, difficulties, guessingParameters);
				double b = atMean * a;
				if (b > 0) {
					lb = mean;
					a = atMean;
				} else {
					ub = mean;
				}
				mean = (lb + ub)/2.0d;
			}

		return mean;
	}

	/**
	 * Guess an estimate using some basic logic, and using the previous estimate
	 * as a prior.
	 * 
	 * 
	 * @param priorEstimate
	 *            previous estimate for theta
	 * @param itemScores
	 *            scores for item over which to search.
	 * @param discriminations
	 *            vector of item discrimination parameters for this item/complex
	 *            item.
	 * @param difficulties
	 *            vector of item difficulty parameters for this item/complex
	 *            item.
	 * @param guessingParameters
	 *            vector of item guessing parameters for this item/complex item.
	 */
	public IrtEstimate estimateFromPrior(IrtEstimate priorEstimate, boolean[] itemScores, double[] discriminations, double[] difficulties, double[] guessingParameters) {

		IrtEstimate finalEstimate;
		double guess;

		Validator.notNull(MESSAGES[4], priorEstimate);

		validateTheta(MESSAGES[6], priorEstimate.getTheta());

		switch (this.estimateMode) {
		case UseGivenTheta:
			guess = priorEstimate.getTheta();
			break;
		case BisectionSearchForBestGuess:
			guess = bisectionSearch(itemScores, discriminations, difficulties, guessingParameters);
			break;
		default:
			throw new IllegalArgumentException(MESSAGES[5] + this.estimateMode);

		}

		IrtEstimate estimate = newtonEstimate(guess, itemScores, discriminations, difficulties, guessingParameters, false);

		// Clamp the estimate to fit within the interval established for the
		// student.
		if (boundsEnabled) {
			if (estimate.getTheta() > upperBound)
				finalEstimate = new IrtEstimate(upperBound, estimate.getStandardError(), estimate.isGridSearch());
			else if (estimate.getTheta() < lowerBound)
				finalEstimate = new IrtEstimate(lowerBound, estimate.getStandardError(), estimate.isGridSearch());
			else
				finalEstimate = estimate;
		} else
			finalEstimate = estimate;

		logger.debug(MESSAGES[3] + finalEstimate);
		return finalEstimate;
	}

	/**
	 * Generate a maximum likelihood estimate based on the generated scores
	 * using the Newton algorithm.
	 * 
	 * @param initialGuess
	 *            A guess as to the answer, in interval (lowerBound,
	 *            upperBound).
	 * @param withPrior
	 *            Whether this is a maximum a posteriori (MAP) estimate or not.
	 */
	IrtEstimate newtonEstimate(double initialGuess, boolean[] responses, double[] discriminations, double[] difficulties, double[] guessingParameters,
			boolean withPrior) {

		validateTheta(MESSAGES[1], initialGuess);

		double theta = initialGuess;
		boolean converged = false;
		boolean extremum = false;
		boolean requireAlternateEstimate = false;
		double validatedTheta = 0.0d;
		double derivative = 0.0d;

		for (int i = 0; i < maxIterations; i++) {

			double numerator = scoreFunction(theta, responses, discriminations, difficulties, guessingParameters);

			// A maximum a posteriori (MAP) estimate adds the prior's term to
			// the score function and to its derivative.
			if (withPrior)
				numerator -= (theta - this.prior.getTheta()) / this.prior.getVariance();

			derivative = scoreDerivative(theta, responses, discriminations, difficulties, guessingParameters);

			if (withPrior)
				derivative -= 1.0 / (this.prior.getVariance());

			double delta = numerator / derivative;

			if (Double.isNaN(delta))
				break;

			if (clampStep)
				delta = StrictMath.min(1.0d, StrictMath.max(delta, -1.0d));

			theta = theta - delta;

			if (StrictMath.abs(delta) <= tolerance) {
				converged = true;
				break;
			}
		}

		if (theta < lowerBound || theta > upperBound)
			requireAlternateEstimate = true;

		if (converged && !requireAlternateEstimate) {
			extremum = true;
			validatedTheta = theta;
		}

		double standardError;
		if (extremum) {
			standardError = 1.0d / (StrictMath.sqrt(StrictMath.abs(derivative)));
			IrtEstimate estimateAtExtremum = new IrtEstimate(validatedTheta, standardError, false);
			return estimateAtExtremum;
		} else {
			// If we did not converge within the bounds, then use a grid search
			// to obtain an estimate.
			double alternativeEstimate = gridSearchEstimate(discriminations, difficulties, guessingParameters, responses);
			standardError = standardError(alternativeEstimate, discriminations, difficulties, guessingParameters, responses);

			IrtEstimate alternativeEstimateObj = new IrtEstimate(alternativeEstimate, standardError, true);
			return alternativeEstimateObj;
		}
	}

	/**
	 * Evaluate the standard normal density at z.
	 */
	static double normalDensity(double z) {
		validateTheta("", z);
		return 0.398942280401433d * StrictMath.exp(-.5d * (z * z));
	}

	/**
	 * Approximate the standard normal cumulative distribution function at z.
	 */
	private static double normalCdf(double z) {
		validateTheta("", z);

		double y1 = 1 / (1 + 0.2316419d * StrictMath.abs(z));
		double y2 = 1.0d - normalDensity(z) * y1 * ((((1.330274d * y1 - 1.821256d) * y1 + 1.781478d) * y1 - 0.3565638d) * y1 + 0.3193815d);

		if (z < 0)
			return 1d - y2;
		else
			return y2;
	}

	public double getUpperBound() {
		return this.upperBound;
	}

	public double getLowerBound() {
		return this.lowerBound;
	}

	/**
	 * Derive a maximum likelihood estimate based on the generated scores by
	 * searching over a grid.
	 * 
	 */
	double gridSearchEstimate(double[] discriminations, double[] difficulties, double[] guessingParameters, boolean[] administrationOutcomes) {
		int nTrials;
		int[] scores = new int[administrationOutcomes.length];

		for (int i = 0; i < scores.length; i++)
			scores[i] = administrationOutcomes[i] ? 1 : 0;

		nTrials = 61;

		double span = this.upperBound - this.lowerBound;

		if ((span / this.tolerance) > nTrials)
			nTrials = (int) Math.ceil(span / this.tolerance);

		return maximizeOverGrid(discriminations, difficulties, guessingParameters, scores, span / nTrials, this.lowerBound, this.upperBound);
	}

	/**
	 * @param discriminations
	 * @param difficulties
	 * @param guessingParameters
	 * @param scores
	 *            0 or 1, indicating whether the student answered correctly or
	 *            incorrectly.
	 * @param step
	 *            Increment value for advancing theta.
	 * @param theta1
	 *            Initial theta.
	 * @param theta2
	 *            Final theta.
	 */
	@SuppressWarnings("boxing") private static double maximizeOverGrid(double[] discriminations, double[] difficulties, double[] guessingParameters, int[] scores,
			double step, double theta1, double theta2) {
		double bestTheta = theta1;
		double maxCount = Double.MIN_VALUE;
		double currentCount;
		double theta;

		for (theta = theta1; theta <= theta2; theta = theta + step) {

			currentCount = likelihoodProduct(theta, discriminations, difficulties, guessingParameters, scores);

			if (currentCount > maxCount) {
				bestTheta = theta;
				maxCount = currentCount;
			}
		}

		return bestTheta;
	}

	/**
	 * Evaluate the likelihood of the given scores at theta.
	 * 
	 * @param discriminations
	 *            Vector of item discrimination parameters.
	 * @param difficulties
	 *            Vector of item difficulty parameters.
	 * @param guessingParameters
	 *            Vector of item guessing parameters.
	 * @param scores
	 *            0 or 1, indicating whether the student answered correctly or
	 *            incorrectly.
	 */
	static double likelihoodProduct(double theta, double[] discriminations, double[] difficulties, double[] guessingParameters, int[] scores) {
		double product = 1.0d;
		for (int i = 0; i < scores.length; i++) {

			double a = discriminations[i];
			double b = difficulties[i];
			double c = guessingParameters[i];
			int score = scores[i];

			double probability = itemProbability(theta, a, b, c);

			if (score == 1)
				product *= probability;
			else
				// score is zero
				product *= (1.0d - probability);
		}
		return product;
	}

	/**
	 * Probability of a correct response under the three-parameter logistic
	 * model with the default logistic scale.
	 */
	protected static double itemProbability(double theta, double discrimination, double difficulty, double guessingParameter) {
		return scaledProbability(theta, discrimination, difficulty, guessingParameter, LOGISTIC_SCALE);
	}

	/**
	 * Probability of a correct response under the three-parameter logistic
	 * model with the given logistic scale.
	 */
	protected static double scaledProbability(double theta, double discrimination, double difficulty, double guessingParameter, double logisticScale) {

		double expValue = StrictMath.exp(logisticScale * discrimination * (theta - difficulty));

		return guessingParameter + (1.0d - guessingParameter) * (expValue / (1.0d + expValue));
	}

	/**
	 * Evaluate the score function, a mathematical tool to help with the
	 * evaluation of the maximum likelihood function for the Newton-Raphson
	 * algorithm. This score function is the first derivative of the
	 * log-likelihood with respect to theta.
	 */
	private static double scoreFunction(double theta, boolean[] administrationOutcomes, double[] discriminations, double[] difficulties, double[] guessingParameters) {
		validateTheta(MESSAGES[2], theta);

		final double logisticScale = LOGISTIC_SCALE;
		final double limit = 200;

		double firstSummation = 0.0d;
		double secondSummation = 0.0d;

		for (int i = 0; i < administrationOutcomes.length; i++) {
			double e0 = logisticScale * discriminations[i] * (theta - difficulties[i]);

			// Clamp the exponent.
			if (e0 < -limit)
				e0 = -limit;
			if (e0 > limit)
				e0 = limit;

			double e1 = StrictMath.exp(e0);
			double e2 = (1.0d + e1);

			firstSummation += (discriminations[i] * e1) / e2;

			if (administrationOutcomes[i])
				secondSummation += (discriminations[i] * e1) / (guessingParameters[i] + e1);
		}

		return -firstSummation * logisticScale + secondSummation * logisticScale;
	}

	/**
	 * Evaluate the first derivative of the score function.
	 */
	private double scoreDerivative(double theta, boolean[] administrationOutcomes, double[] discriminations, double[] difficulties, double[] guessingParameters) {
		validateTheta(MESSAGES[2], theta);

		final double logisticScale = LOGISTIC_SCALE;
		final double limit = 200;

		double secondDerivativeSummation1 = 0.0d;
		double secondDerivativeSummation2 = 0.0d;

		for (int i = 0; i < administrationOutcomes.length; i++) {
			double e0 = logisticScale * discriminations[i] * (theta - difficulties[i]);

			// Clamp the exponent.
			if (e0 < -limit)
				e0 = -limit;
			if (e0 > limit)
				e0 = limit;

			double e1 = StrictMath.exp(e0);
			double e2 = 1.0 + e1;

			secondDerivativeSummation1 += (discriminations[i] * discriminations[i] * e1) / (e2 * e2);

			if (administrationOutcomes[i] && guessingParameters[i] != 0.0d)
				secondDerivativeSummation2 += (discriminations[i] * discriminations[i] * guessingParameters[i] * e1)
						/ ((guessingParameters[i] + e1) * (guessingParameters[i] + e1));
		}

		// 2.89 is the square of the logistic scale.
		double ret = -(2.89d * secondDerivativeSummation1) + 2.89d * secondDerivativeSummation2;
		if (negateCurvature)
			return -StrictMath.abs(ret);
		else
			return ret;

	}

	static void validateTheta(String name, double theta) {
		if (Double.isNaN(theta))
			throw new IllegalArgumentException(MESSAGES[0] + name);
	}
}
