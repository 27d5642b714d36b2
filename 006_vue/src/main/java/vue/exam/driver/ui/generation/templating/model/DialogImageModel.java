/*
 * Serves a table of markup-safe image path scalars to templates by property name, as a hash model.
 * The table is built once when the class loads and is shared by every instance. A lookup goes
 * straight to that static map, so a name with no entry yields null, which the template engine
 * treats as a missing value.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.templating.model.MarkupSafeScalar;

public final class DialogImageModel implements freemarker.template.TemplateHashModel {

    @Override
    public freemarker.template.TemplateModel get(final String propertyName) {
        return dialogImages.get(propertyName);
    }

    /**
     * Reports non-empty whatever the map holds, so templates that test emptiness never treat this
     * model as blank.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Static map from property name to path scalar; it is filled in the static block below and
     * only read after that.
     */
    private static final Map<String, MarkupSafeScalar> dialogImages;
    static {
        final String[] imagePaths = new String[8];
        imagePaths[0] = "";
        imagePaths[1] = "";
        imagePaths[2] = "";
        imagePaths[3] = "";
        imagePaths[4] = "";
        imagePaths[5] = "";
        imagePaths[6] = "";
        imagePaths[7] = "";

        // The path array is filled first and the entries then pick paths by index, so the index in
        // each put, not the order of the puts, decides which path goes with which key.
        dialogImages = new HashMap<String, MarkupSafeScalar>(8);
        dialogImages.put("", new MarkupSafeScalar(imagePaths[0]));
        dialogImages.put("", new MarkupSafeScalar(imagePaths[5]));
        dialogImages.put("", new MarkupSafeScalar(imagePaths[1]));
        dialogImages.put("", new MarkupSafeScalar(imagePaths[2]));
        dialogImages.put("", new MarkupSafeScalar(imagePaths[6]));
        dialogImages.put("", new MarkupSafeScalar(imagePaths[4]));
        dialogImages.put("", new MarkupSafeScalar(imagePaths[7]));
        dialogImages.put("", new MarkupSafeScalar(imagePaths[3]));
    }

    private static final String WINDOWS_LOCATION = "".intern();

    private static final String EXHIBIT = "".intern();
    private static final String EQUATION_EDITOR = "".intern();
    private static final String WINDOW_MANAGER = "".intern();
    private static final String SCRATCH_PAD = "".intern();
    private static final String HELP = "".intern();
    private static final String COMMENT = "".intern();
    private static final String SYMBOL_PICKER = "".intern();
    private static final String SOLUTION = "".intern();
    private static final String IMAGES_LOCATION = "".intern();
    private static final String BUTTONS_LOCATION = "".intern();
}
