/*
 * Turns a plugin extension element into an exam component content node. On close, it builds the
 * component to validate its configuration, register its support files and emit response items.
 * makePageComponent creates the node and moves the name, organization and version attributes onto
 * it, then asks the factory for a matching implementation so the compiled version can be recorded.
 * performClose stores the element text as configuration and writes the node. It then builds the
 * component headlessly, logs validation faults, creates or references each file resource, and for
 * response components calls makeResponseItem before releasing the component. The context calls
 * that take no node argument act on the context's current content node, so both steps depend on
 * it.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.SupportFileFactory;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.core.module.ExamComponentDescriptor;
import com.dorlera.exam.core.module.ExamComponentFactory;
import com.dorlera.exam.core.module.HeadlessPluginInitialization;
import com.dorlera.exam.module.ValidationFault;
import com.dorlera.exam.module.ui.ResponseComponent;
import com.dorlera.exam.module.ui.ResponseDescriptor;
import com.dorlera.exam.module.ui.UIComponent;
import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.control.items.ResponseType;

/**
 * Extends the BasePageComponentHandler to provide additional VUE-specific content types.
 */
public class PluginExtensionHandler extends BasePageComponentHandler {

    /**
     * Used twice: to look up an implementation descriptor when the node is made, and to
     * instantiate the headless component when the element closes.
     */
    private final ExamComponentFactory<HeadlessPluginInitialization> examComponentFactory;
    /**
     * Type given to the node this handler creates, fixed per instance so one class can serve
     * several extension elements.
     */
    private final NodeType nodeType;
    /**
     * Receives each file resource the built component declares, either as a new support file or as
     * a reference to an existing one.
     */
    private final SupportFileFactory supportFileFactory;

    /**
     * Rejects a null node type or either factory up front, so the parse steps can use them
     * unchecked; the strategy and element names go to the base handler.
     */
    public PluginExtensionHandler(String strategyName,
                                  String elementName,
                                  NodeType nodeType,
                                  ExamComponentFactory examComponentFactory,
                                  SupportFileFactory supportFileFactory) {
        super(strategyName, elementName);
        Validator.notNull("nodeType", nodeType);
        Validator.notNull("examComponentFactory", examComponentFactory);
        Validator.notNull("supportFileFactory", supportFileFactory);
        this.nodeType = nodeType;
        this.examComponentFactory = examComponentFactory;
        this.supportFileFactory = supportFileFactory;
    }

    /**
     * The block page search strategy is simply the strategy name given to the constructor.
     */
    @Override
    protected String getBlockPageSearchStrategy() {
        return getStrategyName();
    }

    @Override
    protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger log) {
        // First, create the content node to represent the component
        ContentNode node = context
                .makeContentNode(nodeType, context.createUniqueNodeName());

        // Make inline attributes from the vue extension items such as name, organization, version
        Map<String, String> attributes = element.getAttributes();
        // Map.remove returns null when the attribute is absent, so a missing name, organization or
        // version is stored as null on the node.
        context.setAttribute(AttributeKey.EXAM_COMPONENT_NAME, attributes.remove("name"));
        context.setAttribute(AttributeKey.EXAM_COMPONENT_ORGANIZATION, attributes.remove("organization"));
        context.setAttribute(AttributeKey.EXAM_COMPONENT_TARGET_VERSION, attributes.remove("version"));
        // The descriptor is built only after the three attributes are set, because fromNode reads
        // them from the node for the implementation lookup.
        ExamComponentDescriptor descriptor = ExamComponentDescriptor.fromNode(node);
        ExamComponentDescriptor implementation = examComponentFactory.describeImplementation(descriptor);
        // A missing implementation is only logged; the node is still returned, just without a
        // compiled version attribute.
        if (implementation == null) {
            log.error("Could not locate implementation for exam component " + descriptor);
        } else {
            // Records the version of the implementation actually found, as a canonical string,
            // next to the requested target version.
            context.setAttribute(AttributeKey.EXAM_COMPONENT_COMPILED_VERSION,
                    implementation.getVersion().toCanonicalString());
        }

        return node;
    }

    /**
     * Utility method allows this and other handlers to create one (or more) Response Item(s).
     *
     * @param context        The compilation context in which this operates.
     * @param logger         A method of communicating with the user.
     * @param componentImpl  An instance of the component.
     */
    protected static void makeResponseItem(QTIParserContext context, Logger logger, ResponseComponent componentImpl) {
        // Must run while the component node is current. Each response descriptor becomes a
        // PLUGIN_RESPONSE_ITEM named by its ident, carrying type, optional required flag, choices,
        // input index and a component reference, and is appended to the enclosing ITEM's ITEMS.
        ContentNode itemNode = context.getPreviousContentNode(NodeType.ITEM);
        // Computed once for the component, so every response item it yields shares the same input
        // component index.
        int inputComponentIndex = getPageComponentIndex(context, logger, context.getCurrentContentNode());
        List<ResponseDescriptor> responseDescriptors = componentImpl.getResponses();
        // Read once before the loop, so every generated item gets the same required flag.
        Boolean isRequired = (Boolean) context.getCurrentContentNode().getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);
        for (ResponseDescriptor response : responseDescriptors) {
            String respIdent = response.getIdent();
            // Each response ident is registered with the context, which owns any handling of
            // duplicate idents.
            context.registerIdentity(respIdent);
            ContentNode pluginItem = new ContentNode(NodeType.PLUGIN_RESPONSE_ITEM, respIdent);
            ResponseType responseType = translateModuleResponseType(response.getType());
            // Adding Required attribute to plugin item
            if (isRequired != null) {
                pluginItem.setAttribute(AttributeKey.RESPONSE_REQUIRED, isRequired);
            }
            context.setAttribute(pluginItem, AttributeKey.RESPONSE_TYPE, responseType.toString());
            // Only logical identifier responses get option nodes; ident "R1" with choices "A" and
            // "B" yields RESPONSE nodes "R1-A" and "R1-B", each with its VALUE.
            if (ResponseType.LOGICAL_IDENTIFIER.equals(responseType)) {
                for (String value : response.getAllChoices()) {
                    ContentNode responseOption = new ContentNode(NodeType.RESPONSE, String.format("%s-%s", respIdent, value));
                    context.setAttribute(responseOption, AttributeKey.VALUE, value);
                    context.addToAttributeArray(pluginItem, AttributeKey.RESPONSES, responseOption);
                }
            }
            context.setAttribute(pluginItem, AttributeKey.INPUT_COMPONENT_INDEX, inputComponentIndex);
            ContentNode examComponent = context.getCurrentContentNode();
            // The item points at the component by type and name rather than holding the node
            // itself.
            context.addReference(pluginItem, AttributeKey.EXAM_COMPONENT_REFERENCE, examComponent.getType(), examComponent.getName());
            context.addToAttributeArray(itemNode, AttributeKey.ITEMS, pluginItem);
        }
        // Removed only after the loop, so the flag ends up on the generated items rather than on
        // the component.
        if (isRequired != null) {
            // Removing Required attribute from the component once it has been processed
            context.getCurrentContentNode().removeAttribute(AttributeKey.RESPONSE_REQUIRED);
        }
    }

    @Override
    protected void performClose(Element element, QTIParserContext context, Logger log) {
        // The configuration is stored before the node is written and before the factory builds the
        // component from that node.
        context.setAttribute(AttributeKey.EXAM_COMPONENT_CONFIGURATION, element.getPCData());
        context.writeCurrentContentNode();
        ContentNode pluginNode = context.getCurrentContentNode();
        HeadlessPluginInitialization initialization;
        // Any exception from building the component is logged with name, organization and version,
        // and the method returns early: no support files, no response items.
        try {
            // The ViewMode.CANDIDATE is hard coded here
            initialization = examComponentFactory.make(pluginNode, 0, ViewMode.CANDIDATE);
        } catch (Exception e) {
            ExamComponentDescriptor descriptor = ExamComponentDescriptor.fromNode(pluginNode);
            log.error(String.format("Failed to get instance of component [name: %s, organization: %s," +
                    " version: %s] for reason: %s", descriptor.getName(), descriptor.getOrganization()
                    , descriptor.getVersion(), e.getMessage()));
            return;
        }
        UIComponent component = initialization.getComponent();
        // Each fault is logged as its own error, but processing continues, so support files and
        // response items are still produced.
        List<ValidationFault> faults = initialization.getValidationFaults();
        if (!faults.isEmpty()) {
            for (ValidationFault fault : faults) {
                log.error(
                        String.format("Exam component '%s' configuration error: %s", fault.getComponentName(),
                                fault.getMessage()));
            }
        }
        // Add any required support files
        Collection<String> fileResources = initialization.getFileResources();
        // The resource string serves as both ident and file name; a resource the factory already
        // knows only gets a reference added.
        for (String fileResource : fileResources) {
            if (supportFileFactory.getFileForIdent(fileResource) == null) {
                supportFileFactory.makeSupportFile(fileResource, fileResource);
            } else {
                supportFileFactory.makeSupportFileReference(fileResource);
            }
        }
        // Only components that produce responses add items to the enclosing ITEM.
        if (component instanceof ResponseComponent) {
            makeResponseItem(context, log, (ResponseComponent) component);
        }
        // Released once its faults, files and responses have been read.
        component.release();
    }

    @Override
    protected void performOpen(Element element, QTIParserContext context, Logger logger) {
        // No work is needed on open; the component is processed on close.
        return;
    }

    /**
     * Converts through the string name, so the module type and the driver type must share names.
     */
    private static ResponseType translateModuleResponseType(com.dorlera.exam.module.ui.ResponseType moduleResponseType) {
        return ResponseType.fromString(moduleResponseType.toString());
    }

    /**
     * Documents the PLUGIN_RESPONSE_ITEM node type this handler emits.
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        documentation.addNodeType(NodeType.PLUGIN_RESPONSE_ITEM);
    }
}
