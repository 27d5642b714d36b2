/*
 * Gathers the values a dialog template reads into one map keyed by name (title, titleKey, message,
 * image, progress, defaultButton), plus an ordered list of button entries under "buttons". Setters
 * write straight into the map, the with-methods do the same and return the builder for chaining,
 * and TemplateModelAdapter reads the map through getData.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.driver.ui.dialog.DialogButton;

/**
 * Collects the data that a dialog template shows: title, message, progress and buttons.
 */
public final class TemplateDataBuilder {

    private final Map<String, Object> data = new HashMap<String, Object>();
    private final List<Map<String, Object>> buttons = new ArrayList<Map<String, Object>>();

    public TemplateDataBuilder() {
        // The list is put into the map once, here, so buttons added later show up under "buttons"
        // without another put.
        data.put("buttons", buttons);
    }

    public TemplateDataBuilder withTitleKey(final String titleKey) {
        setTitleKey(titleKey);
        return this;
    }

    public TemplateDataBuilder withDefaultButton(final String buttonId) {
        data.put("defaultButton", buttonId);
        return this;
    }

    public void setTitleKey(final String titleKey) {
        data.put("titleKey", titleKey);
    }

    public void setTitle(final String title) {
        data.put("title", title);
    }

    public String getTitle() {
        return (String) data.get("title");
    }

    public void setMessage(final String message) {
        data.put("message", message);
    }

    public void setImage(final String image) {
        data.put("image", image);
    }

    public void setProgress(final String progress) {
        data.put("progress", progress);
    }

    public void addButton(final String buttonId) {
        addButton(DialogButton.buttonForId(buttonId), false);
    }

    /**
     * Adds a button to the dialog.
     *
     * @param button the button
     * @param isDefault whether it is the default button
     */
    public void addButton(final DialogButton button, final boolean isDefault) {
        // Each button becomes its own small map, e.g. {id=<button.name()>, default=true}; entries
        // keep the order they were added in, and duplicates are not filtered.
        final Map<String, Object> entry = new HashMap<String, Object>();
        entry.put("id", button.name());
        entry.put("default", Boolean.valueOf(isDefault));
        buttons.add(entry);
    }

    Map<String, Object> getData() {
        return data;
    }
}
