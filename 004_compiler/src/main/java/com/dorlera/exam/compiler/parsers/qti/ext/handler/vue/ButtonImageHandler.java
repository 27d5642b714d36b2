/*
 * Reads a button image element and records its image on the current node, which for a child of an
 * action is that action. The uri goes under the normal or rollover image key chosen by state. When
 * embedURI is true, the image is also registered as a support file under a generated id, and that
 * id is stored under the matching image id key. Two static tables map each state to its uri key
 * and its id key. The handler makes no node, close only checks its arguments, and errors are
 * logged rather than thrown, with open carrying on after each one.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.SupportFileFactory;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.util.CaseInsensitiveMap;

/**
 * QTI to VUE handler for the pearsonvue:buttonimage tag.
 * <p>
 * This is a child tag for action
 */
final class ButtonImageHandler extends BaseQTIHandler {

    /**
     * Maps a state to the attribute key that holds that state's embedded image id. Only normal and
     * rollover are entered.
     */
    private static final Map<String, AttributeKey> ID_STATES  = new CaseInsensitiveMap(2);

    /**
     * Maps a state to the attribute key that holds that state's image uri. Any other state gives
     * null, which open reports.
     */
    private static final Map<String, AttributeKey> URI_STATES = new CaseInsensitiveMap(2);

    static {

        URI_STATES.put("normal", AttributeKey.IMAGE_URI);
        URI_STATES.put("rollover", AttributeKey.IMAGE_ROLLOVER_URI);

        ID_STATES.put("normal", AttributeKey.IMAGE_ID);
        ID_STATES.put("rollover", AttributeKey.IMAGE_ROLLOVER_ID);

    }

    /** The support file factory. */
    private final SupportFileFactory supportFileFactory;

    /**
     * Constructor
     *
     * @param supportFileFactory the support file factory
     */
    ButtonImageHandler(final SupportFileFactory supportFileFactory) {
        super(VUEElement.BUTTON_IMAGE.toString());
        Validator.notNull("supportFileFactory", supportFileFactory);
        // Kept for the embed step in open, which creates one support file per embedded image.
        this.supportFileFactory = supportFileFactory;
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#close(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#open(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // Read once and used to check whether the uri for this state is already set.
        final ContentNode currentContentNode = context.getCurrentContentNode();

        final String uri = element.getAttributeValue("uri");
        final String embedURI = element.getAttributeValue("embedURI");
        final String state = element.getAttributeValue("state");

        // - uri exists
        // - check the state on the element
        // - if state=normal -> set the image URI on the current node
        // - if state=rollover -> set the rollover image URI on the current node

        {
            // A uri is recorded only when both state and uri are present. With either one missing
            // this step sets nothing, but embedURI is still checked below.
            if ((state != null) && (uri != null)) {

                final AttributeKey imageState = URI_STATES.get(state);

                // An unknown state, such as hover, is logged and sets nothing. ID_STATES has no
                // entry for it either, so the embed step below also skips it.
                if (imageState == null) {
                    logger.error("The 'state' attribute on the 'pearsonvue:buttonimage' element can only be the following values:  'normal' or 'rollover'.  Found: " + state);
                } else {
                    final String imageURI = (String) currentContentNode.getAttribute(imageState);

                    // - if the image URI for this state is already set => error
                    if (imageURI != null) {
                        // A second button image with the same state on the same node is reported,
                        // and the uri already set is kept.
                        logger.error("The 'state' attribute on the 'pearsonvue:buttonimage' element must have a unique value.");
                    } else {
                        context.setAttribute(imageState, uri);
                    }
                }
            }

            // Only true or false, in any case, are accepted, and a missing or empty embedURI is
            // allowed. Any other text is logged. Boolean.valueOf is false for such text, so
            // nothing is embedded below.
            if (!StringUtil.isEmpty(embedURI) && !"true".equalsIgnoreCase(embedURI) && !"false".equalsIgnoreCase(embedURI)) {
                logger.error("The 'embedURI' attribute on the 'pearsonvue:buttonimage' element can only be the following values:  'true' or 'false'.");
            }
        }

        // Embed URI
        if ((uri != null) && (!StringUtil.isEmpty(embedURI)) && (Boolean.valueOf(embedURI))) {
            // For example, state=rollover, uri="btn.png" and embedURI="TRUE" store a new unique
            // name under IMAGE_ROLLOVER_ID and make a support file from btn.png under that name.
            final AttributeKey idState = (state == null) ? null : ID_STATES.get(state);
            if (idState != null) {
                final String identity = context.createUniqueNodeName();
                context.setAttribute(idState, identity);
                supportFileFactory.makeSupportFile(identity, uri);
            } else if (state == null) {
                // Only a missing state is reported here. An unknown state was already reported
                // above and is not reported a second time.
                logger.error("The 'state' attribute on the 'pearsonvue:buttonimage' element must be defined when 'uri' is specified and embedURI=true.");
            }
        }

    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation
     * (com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // Default embed URI is false
        documentation.setDefault("embedURI", "null", "Null default has the effect of embedURI=false");
        // state's default is documented with a note on when it becomes mandatory. The next lines
        // add the compiler-required remarks for state and uri.
        documentation.setDefault("state", "null", "If uri is specified and embedURI=true, state must be defined, otherwise the compiler will report an error. ");
        documentation.addComment("state", QTICommentEnum.COMPILER_REQUIRED_DTD_NOT_REQUIRED.getComment());
        documentation.addComment("uri", QTICommentEnum.COMPILER_REQUIRED_DTD_NOT_REQUIRED.getComment());
        documentation.addComment("uri", "If you define a uri, you must also define a state");
    }
}
