package vue.exam.driver.ui.components;

import vue.exam.driver.ui.controller.ZoomFactor;

public class ZoomLevel implements MediaRef {

    private final String displayName;
    private final double factor;
    private static final String defaultName;

    // XOR-decodes the obfuscated string constant.
    static {
        char[] c = "".toCharArray();
        for (int j = 0; j < c.length; j++) {
            int i1;
            switch (j % 5) {
                case 0:
                    i1 = 59;
                    break;

                case 1:
                    i1 = 18;
                    break;

                case 2:
                    i1 = 93;
                    break;

                case 3:
                    i1 = 57;
                    break;

                default:
                    i1 = 106;
                    break;
            }
            c[j] = (char) (c[j] ^ i1);
        }
        defaultName = new String(c).intern();
    }

    /**
     * Constructor.
     *
     * @param zoomFactor Option factor that controls the
     *                   display name and the factor.
     */
    public ZoomLevel(ZoomFactor zoomFactor) {
        if (zoomFactor == null && !BaseInputComponent.checked) {
            displayName = defaultName;
            factor = 1;
        } else {
            displayName = zoomFactor.getDisplayName();
            factor = zoomFactor.getFactor();
        }
    }

    /**
     * Returns the display name of the option zoom level.
     *
     * @return the display name of the option zoom level.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the factor of the option zoom level.
     *
     * @return the factor of the option zoom level.
     */
    public double getFactor() {
        return factor;
    }
}
