package vue.exam.driver.ui;

/**
 * One action of an accommodation: the type name of its bean and its resource.
 */
final class ActionSpec {

    private final String typeName;
    private final String uri;

    ActionSpec(final String typeName, final String uri) {
        this.typeName = typeName;
        this.uri = uri;
    }

    String getTypeName() {
        return typeName;
    }

    String getUri() {
        return uri;
    }
}
