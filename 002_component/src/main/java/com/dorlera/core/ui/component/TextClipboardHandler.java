package com.dorlera.core.ui.component;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import vue.exam.driver.ClipboardPolicy;

/**
 * Copy, cut and paste for one text component, following the clipboard policy that the delivery
 * sets: {@link ClipboardPolicy#SYSTEM} uses the system clipboard, {@link ClipboardPolicy#PRIVATE}
 * a clipboard inside the program that all text components share, {@link ClipboardPolicy#NONE}
 * none at all. Until a policy is set, the system clipboard is used.
 */
public final class TextClipboardHandler {

	private static final Clipboard PRIVATE_CLIPBOARD = new Clipboard("private");

	private static volatile ClipboardPolicy policy = ClipboardPolicy.SYSTEM;

	private final JTextComponent component;

	private TextClipboardHandler(JTextComponent component) {
		this.component = component;
	}

	public static TextClipboardHandler makeHandler(JTextComponent component) {
		return new TextClipboardHandler(component);
	}

	public static void setPolicy(ClipboardPolicy clipboardPolicy) {
		policy = clipboardPolicy;
	}

	/**
	 * The clipboard of the current policy, or null when there is none.
	 */
	private static Clipboard getClipboard() {
		if (ClipboardPolicy.SYSTEM.equals(policy)) {
			return Toolkit.getDefaultToolkit().getSystemClipboard();
		}
		return ClipboardPolicy.PRIVATE.equals(policy) ? PRIVATE_CLIPBOARD : null;
	}

	public void copy() {
		exportToClipboard(TransferHandler.COPY);
	}

	/**
	 * Like copy, and removes the selection when the component is editable.
	 */
	public void cut() {
		exportToClipboard(TransferHandler.MOVE);
	}

	/**
	 * Replaces the selection with the clipboard's text when the component is editable.
	 */
	public void paste() {
		Clipboard clipboard = getClipboard();
		Transferable contents = clipboard == null ? null : clipboard.getContents(null);
		if (contents != null && component.getTransferHandler() != null) {
			component.getTransferHandler().importData(component, contents);
		}
	}

	private void exportToClipboard(int action) {
		Clipboard clipboard = getClipboard();
		if (clipboard != null && component.getTransferHandler() != null) {
			component.getTransferHandler().exportToClipboard(component, clipboard, action);
		}
	}
}
