package vue.exam.driver.ui.components.legacyexternalitem.flash;

import com.dorlera.util.Pair;

import java.awt.Dimension;
import java.util.concurrent.Callable;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;

/**
 * The movie of a Flash item, as its component shows it and its response model reads it: the
 * display that is opened, shown, hidden and released, and the response, score and state the movie
 * keeps.
 */
public interface FlashItemModel {

	JComponent getComponent();

	void setCallback(FlashCallback callback);

	/**
	 * Opens the movie: the file of the primary resource, else of the fallback one; the files of
	 * the extra resource, a zip file, are unpacked into a directory the movie is told of.
	 *
	 * @param displayOption the initialization string of the movie
	 * @param openDeferred whether the movie's display is opened deferred
	 */
	void open(String primaryResourceKey, String fallbackResourceKey, String displayOption, String extraResourceKey,
			String extraFallback, boolean openDeferred);

	void showDisplay();

	void hideDisplay();

	boolean isDisplayActive();

	/** Opens the movie again, keeping its state. */
	void reinitialize();

	void release();

	DisplayStatus getStatus();

	Dimension getDimension();

	void setSize(Dimension size);

	String getResponse(ResponseType responseType);

	ExternalScore getScore();

	ExternalScoreInfo getScoreInfo();

	ExternalScore rescore(String scoreURL);

	String getState();

	void setState(String state);

	Boolean getSelfNavigation();

	/** Sets a variable of the movie, read from the reader as its name and value. */
	void setVariable(Callable<Pair<String, String>> variableReader);

	/** Accommodations (zoom, colours) do not reach into a movie. */
	default boolean isAccommodationSupported() {
		return false;
	}

	/** @return whether the movie tells that its display was viewed completely */
	default ViewTracker getViewTracker() {
		return () -> getStatus() == DisplayStatus.COMPLETE;
	}

	/**
	 * Sets the variables of the movie given as {@code name=value} pairs joined by {@code &}.
	 */
	default void setFlashVariables(String variables) {
		for (String pair : variables.split("&")) {
			int separator = pair.indexOf('=');
			if (separator > 0) {
				Pair<String, String> variable = new Pair<String, String>(pair.substring(0, separator),
						pair.substring(separator + 1));
				setVariable(() -> variable);
			}
		}
	}
}
