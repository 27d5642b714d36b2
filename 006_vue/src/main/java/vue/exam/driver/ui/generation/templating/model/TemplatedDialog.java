/*
 * A dialog host whose template is named by its locator. Callers set the locator, dialog name,
 * content nodes and component factory; getHandler then looks up the window sizing and builds the
 * dialog factory, and getTabs turns each node into a tab. All instances share one Memento keyed by
 * the locator, which records the bounds and selected tab when a window closes and releases that
 * window's tabs. Closing also removes the dialog from the dialog manager, and detach asks the
 * manager to close it.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.TemplateModel;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.Window;
import vue.exam.driver.ui.UiContext;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.controller.windows.WindowController;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.dialog.UndecoratedDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.swix.SwixLoader;

/**
 * A dialog whose layout is a template named by its locator, showing content nodes on tabs. Its
 * window resource gives its sizes; its bounds and selected tab are kept between openings.
 */
public final class TemplatedDialog extends DialogTemplateHost implements DialogHost {

    /** Keeps the bounds and the selected tab of each templated dialog between openings. */
    static final class Memento {

        /**
         * Saved bounds per dialog label; a later dialog with the same locator gets them back from
         * restoreState, or null if none has closed yet.
         */
        private final Map<String, Rectangle> bounds = new HashMap<String, Rectangle>();
        private final Map<String, Integer> selectedTabs = new HashMap<String, Integer>();
        private final List<Tab> tabs = new ArrayList<Tab>();

        synchronized Rectangle restoreState(final String label) {
            return bounds.get(label);
        }

        synchronized void registerTab(final Tab tab) {
            tabs.add(tab);
        }

        synchronized void registerPane(final String label, final JTabbedPane pane) {
            final Integer selected = selectedTabs.get(label);
            // The saved tab is restored only if that index still exists; e.g. a saved 3 on a pane
            // now holding 2 tabs leaves the pane's own selection.
            if (selected != null && selected.intValue() < pane.getTabCount()) {
                pane.setSelectedIndex(selected.intValue());
            }
        }

        /**
         * Hooks the close of this window: under the Memento lock it saves the bounds and, when
         * there is a pane, the selected index, then releases each given tab and drops it from the
         * registered list.
         */
        void register(final String label, final RestorableDialog dialog, final JTabbedPane pane, final Tab[] dialogTabs) {
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(final WindowEvent event) {
                    // The lock is on the Memento, not the listener, so this write excludes the
                    // synchronized readers above.
                    synchronized (Memento.this) {
                        bounds.put(label, dialog.getBounds());
                        if (pane != null) {
                            selectedTabs.put(label, Integer.valueOf(pane.getSelectedIndex()));
                        }
                        for (final Tab tab : dialogTabs) {
                            tab.release();
                            tabs.remove(tab);
                        }
                    }
                }
            });
        }
    }

    /**
     * One static Memento serves all templated dialogs, which is why its methods lock.
     */
    private static final Memento MEMENTOS = new Memento();

    private final DialogManager dialogManager;
    private final ResourceContainer resources;
    private final TemplateDataBuilder model = new TemplateDataBuilder();
    final Memento memento = MEMENTOS;
    final WindowListener windowListener = new WindowAdapter() {
        @Override
        public void windowClosed(final WindowEvent event) {
            // On close, the dialog manager drops its entry under the current label, which is the
            // template locator.
            dialogManager.removeDialog(getLabel());
        }
    };
    ChangeListener tabListener;
    /**
     * Filled by getHandler from the window resource of the locator and dialog name.
     */
    Window sizing;
    Rectangle savedState;
    private String templateLocator;
    private String dialogName;
    private Collection<ContentNode> nodes;
    private ComponentFactory componentFactory;
    private Tab[] tabs;

    public TemplatedDialog(final DialogManager dialogManager, final SwixLoader swixLoader,
            final ResponsePersistence store, final ResourceContainer resources, final UiContext uiContext) {
        this.dialogManager = dialogManager;
        this.resources = resources;
    }

    public void setTemplateLocator(final String templateLocator) {
        this.templateLocator = templateLocator;
    }

    public void setDialogName(final String dialogName) {
        this.dialogName = dialogName;
        // The dialog name doubles as the template's title.
        model.setTitle(dialogName);
    }

    public void setNodes(final Collection<ContentNode> nodes) {
        this.nodes = nodes;
    }

    public void setComponentFactory(final ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    /**
     * Returns the tabs of the dialog: a page block for each content node.
     */
    Tab[] getTabs() {
        // Tabs are built once, on the first call; nodes and componentFactory must be set by then,
        // and later setNodes calls do not rebuild them.
        if (tabs == null) {
            final List<Tab> list = new ArrayList<Tab>(nodes.size());
            for (final ContentNode node : nodes) {
                list.add(new Tab(componentFactory.createComponentFor(node)));
            }
            tabs = list.toArray(new Tab[list.size()]);
        }
        return tabs;
    }

    /**
     * The label of a templated dialog is the locator of its template.
     */
    @Override
    public String getLabel() {
        return templateLocator;
    }

    @Override
    public RestorableDialogFactory getHandler() {
        // Needs the locator and dialog name set first, since both pick the window resource.
        sizing = resources.getWindowResource(templateLocator, dialogName);
        // The factory chain is layered: UndecoratedDialogFactory(false) at the core, wrapped by
        // ListenerDialogFactory for this host, wrapped by DialogPlacer.
        return new DialogPlacer(this, new ListenerDialogFactory(this, new UndecoratedDialogFactory(false)), null);
    }

    @Override
    public TemplateModel getTemplateModel() {
        // A new adapter is made on each call, always over this dialog's single builder.
        return new TemplateModelAdapter(model);
    }

    @Override
    public TemplateDataBuilder getModel() {
        return model;
    }

    /**
     * A templated dialog has no template type; its template is named by its locator.
     */
    @Override
    public TemplateType getTemplateType() {
        return null;
    }

    @Override
    public WindowController getWindowController() {
        return null;
    }

    @Override
    public void attach(final JDialog candidate) {
    }

    @Override
    public void detach() {
        dialogManager.closeDialog(getLabel());
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isShowing() {
        // Showing is tracked by the inherited openLatchListener being set, not by the window's
        // visibility.
        return openLatchListener != null;
    }

    @Override
    public DialogButton getDefaultButton() {
        return findButton(Long.valueOf(System.currentTimeMillis()));
    }

    @Override
    public DialogButton findButton(final Long id) {
        dialogManager.showDialog(this, false);
        return null;
    }
}
