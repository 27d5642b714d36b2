/*
 * Draws a video-review timeline in two stacked rows: a bubble showing the current frame number
 * with a marker, above a strip with one segment per milestone. Both rows read milestones and the
 * total frame count from the shared ProgressModel, and they scale frames to pixels by dividing by
 * that total. The total stays 0 until loadMediaInfo runs, and the milestone list is empty until
 * buildMilestones runs, so both should be called before painting. Callers push frame changes
 * through updateCurrentFrame or setStartFrame. Hovering over the strip shows a tooltip from
 * formatText.
 */
package vue.exam.driver.ui.components.videoreview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import vue.exam.driver.ui.controller.LookAndFeelController;

public class VideoReviewProgressBar extends JPanel {
	/**
	 * Draws the rounded bubble with the current frame number, and a small downward triangle
	 * pointing at that frame's position on the strip below.
	 */
	private static final class FrameBubblePanel extends JPanel {
		static final long serialVersionUID = 1337960632320041329L;
		private static final int BUBBLE_V_MARGIN = 3;
		private static final int BUBBLE_H_MARGIN = 2;
		private static final int MARKER_HEIGHT = 6;

		private final Font bubbleFont;
		/**
		 * Set by setCurrentFrame and read only in paintComponent, so a new value shows on the next
		 * repaint.
		 */
		private int currentFrame;

		private final ProgressModel model;
		private final int panelHeight;

		/**
		 * The height is sized to the text of the total frame count, which is taken as the widest
		 * frame number. The width of 100 is only a minimum that the grid layout stretches.
		 */
		private FrameBubblePanel(final ProgressModel model, final Font baseFont) {
			this.model = model;
			bubbleFont = baseFont.deriveFont(Font.BOLD);
			setOpaque(false);
			final FontMetrics metrics = getFontMetrics(baseFont);
			final Rectangle2D bounds = metrics.getStringBounds(String.valueOf(model.getTotalFrames()),
					getGraphics());
			// For example, a text height of 14 gives 14 + 3*2 + 6 = 26 pixels: the bubble plus the
			// marker row beneath it.
			panelHeight = (int) bounds.getHeight() + BUBBLE_V_MARGIN * 2 + MARKER_HEIGHT;
			final Dimension size = new Dimension(100, panelHeight);
			setMinimumSize(size);
			setPreferredSize(size);
		}

		@Override
		public void paintComponent(final Graphics g) {
			super.paintComponent(g);
			final Graphics2D g2 = (Graphics2D) g.create();

			final Milestone milestone = model.getMilestoneAt(currentFrame);
			// The bubble is highlighted only when the frame lies in an item milestone, not in the
			// lead-in or tail milestones, whose item is null.
			final boolean displayHighlight = milestone != null && milestone.getItem() != null;

			final Color bubbleBGColor = displayHighlight ? FRAME_NORMAL_COLOR : Color.WHITE;
			final Color bubbleTextColor = displayHighlight ? Color.WHITE : NO_PLAY_COLOR;
			final Color outlineColor = displayHighlight ? Color.WHITE : NO_PLAY_COLOR;

			// BUBBLE_MARGIN is taken off both sides to match the graph's left and right insets, so
			// the x positions of bubble and strip line up.
			final int realWidth = getSize().width - BUBBLE_MARGIN * 2;
			final FontMetrics metrics = getFontMetrics(getFont());
			final Rectangle2D bounds = metrics.getStringBounds(String.valueOf(model.getTotalFrames()), g);

			// Inside a milestone the frame is shifted half a frame left. For example, frame 10
			// with realWidth 200 and 100 total frames gives round(9.5*200/100) = 190, so startX =
			// 16 + 190 = 206.
			final int startX = BUBBLE_MARGIN + Math.round((
					model.getMilestoneAt(currentFrame) != null ? ((currentFrame * 2) - 1) / 2.0F : currentFrame)
					* (float) realWidth / model.getTotalFrames());

			// render into an off-screen image, then copy it onto the panel
			final BufferedImage image = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight());
			final Graphics2D img = (Graphics2D) image.getGraphics();
			img.setColor(getBackground());
			// The compatible image is filled with the panel background first, so the areas outside
			// the bubble match the surrounding panel.
			img.fillRect(0, 0, image.getWidth(), image.getHeight());
			// The bubble is centred on startX and is as wide as the total-frame-count text plus 2
			// pixels on each side, so its width does not change as the frame number changes.
			final RoundRectangle2D.Double frameBG = new RoundRectangle2D.Double(
					startX - BUBBLE_H_MARGIN - bounds.getWidth() / 2, 0, bounds.getWidth() + BUBBLE_H_MARGIN * 2,
					bounds.getHeight() + (double) BUBBLE_V_MARGIN * 2, 15, 15);
			img.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			img.setColor(bubbleBGColor);
			img.fill(frameBG);
			img.setColor(outlineColor);
			img.draw(frameBG);
			img.setColor(bubbleTextColor);
			img.setFont(bubbleFont);
			// The frame number is centred horizontally on startX, and its baseline sits one ascent
			// below the bubble's top margin.
			img.drawString(String.valueOf(currentFrame),
					startX - (int) metrics.getStringBounds(String.valueOf(currentFrame), g).getWidth() / 2,
					BUBBLE_V_MARGIN + metrics.getAscent());

			// The triangle's tip is at the panel's bottom edge at startX, and its 8-pixel base is
			// MARKER_HEIGHT - 1 pixels above it.
			final Polygon p = new Polygon();
			p.addPoint(startX, getHeight());
			p.addPoint(startX - 4, (getHeight() - MARKER_HEIGHT) + 1);
			p.addPoint(startX + 4, (getHeight() - MARKER_HEIGHT) + 1);
			img.setColor(Color.WHITE);
			img.fill(p);

			g2.drawImage(image, 0, 0, null);
			g2.dispose();
			img.dispose();
		}

		public void setCurrentFrame(final int frame) {
			currentFrame = frame;
		}
	}

	/**
	 * Paints one coloured segment per milestone across its width and shows a formatted tooltip for
	 * the frame under the mouse.
	 */
	private static final class FrameGraph extends JPanel implements MouseMotionListener {
		static final long serialVersionUID = -7709396924824698794L;
		private static final int GRAPH_HEIGHT = 18;

		private final ProgressModel model;
		private final String format;

		public FrameGraph(final ProgressModel model, final String format) {
			super();
			this.model = model;
			this.format = format;
			setOpaque(true);
			setBackground(Color.WHITE);
			final Dimension size = new Dimension(100, GRAPH_HEIGHT);
			setMinimumSize(size);
			setPreferredSize(size);

			addMouseMotionListener(this);
		}

		@Override
		public void mouseDragged(final MouseEvent e) {
		}

		@Override
		public void mouseMoved(final MouseEvent e) {
			// Maps the mouse x to a frame. For example, x = 50 on a 200-pixel width with 400
			// frames gives frame 100.
			final int frame = (int) (e.getX() / (float) getWidth() * model.getTotalFrames());
			// The tooltip is set only when some milestone covers the frame; otherwise it is
			// cleared. formatText itself returns an empty string when no item covers the frame.
			for (final Milestone milestone : model.getMilestones()) {
				if (milestone.containsFrame(frame)) {
					setToolTipText(model.formatText(frame, format));
					return;
				}
			}
			setToolTipText(null);
		}

		@Override
		public void paintComponent(final Graphics g) {
			super.paintComponent(g);
			final Graphics2D g2 = (Graphics2D) g.create();
			// The highlight follows the player's own current frame, not the frame passed to the
			// bubble.
			final int currentFrame = model.getPlayer().getCurrentFrame();
			for (final Milestone milestone : model.getMilestones()) {
				paintMilestone(milestone, g2, milestone.containsFrame(currentFrame));
			}
			g2.dispose();
		}

		public void paintMilestone(final Milestone milestone, final Graphics g, final boolean isCurrentFrame) {
			// setup graphics object
			final Graphics2D g2 = (Graphics2D) g;
			final int startFrame = milestone.getStartFrame();
			final int endFrame = milestone.getEndFrame();
			// Item segments are widened by half a frame on each side, so a frame's slot is centred
			// on it. For example, an item covering frames 10 to 12, at 3 pixels per frame, spans
			// 28.5 to 37.5, which is 9 pixels or three frames.
			final float start = milestone.getItem() != null ? getScaledX((float) (startFrame + startFrame - 1) / 2)
					: getScaledX(startFrame);
			final float end = milestone.getItem() != null ? getScaledX((float) (endFrame + endFrame + 1) / 2)
					: getScaledX(endFrame);

			final Rectangle2D.Float bgRectable = new Rectangle2D.Float(start, 0, end - start, getHeight() - 1);
			// Segments without an item use the no-play colour. Item segments are green when they
			// hold the player's frame and use the normal colour otherwise, and every segment gets
			// a white outline.
			g.setColor(milestone.getItem() == null ? NO_PLAY_COLOR
					: isCurrentFrame ? FRAME_HIGHLIGHT_COLOR : FRAME_NORMAL_COLOR);
			g2.fill(bgRectable);
			g.setColor(Color.WHITE);
			g2.draw(bgRectable);
		}

		private float getScaledX(final float xPos) {
			// Converts a frame, which may be fractional, to a pixel x: the frame times the width,
			// divided by the total frame count.
			return xPos * getSize().width / model.getTotalFrames();
		}
	}

	static final long serialVersionUID = 14417075422756289L;
	private static final int BUBBLE_MARGIN = 16; // pixel distance from edge of panel to left of marker and back from
													// right

	private static final Color NO_PLAY_COLOR = Color.decode(unmask(""));
	private static final Color FRAME_NORMAL_COLOR = Color.decode(unmask(""));
	private static final Color FRAME_HIGHLIGHT_COLOR = Color.GREEN;

	private final ProgressModel model;

	private FrameGraph frameGraph;
	private FrameBubblePanel bubblePanel;

	public VideoReviewProgressBar(final ProgressModel model, final String format,
			final LookAndFeelController lookAndFeelController) {
		this.model = model;
		setOpaque(false);
		setBackground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
		frameGraph = new FrameGraph(model, format);
		bubblePanel = new FrameBubblePanel(model, getFont());
		setUpPanel();
	}

	/**
	 * Removes the XOR mask from a stored string.
	 */
	private static String unmask(final String masked) {
		final char[] chars = masked.toCharArray();
		// Each character is XORed with a five-value key chosen by its index mod 5, and the result
		// is interned.
		for (int index = 0; index < chars.length; index++) {
			final int mask;
			switch (index % 5) {
			case 0:
				mask = 95;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 56;
				break;
			case 3:
				mask = 111;
				break;
			default:
				mask = 24;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Only stores the frame in the bubble panel without repainting, so the change shows at the
	 * next paint.
	 */
	public void setStartFrame(final int newFrame) {
		bubblePanel.setCurrentFrame(newFrame);
	}

	/**
	 * Sets up the widget's display.
	 */
	private void setUpPanel() {
		// The bubble row has weighty 1 and fills both ways, while the graph row keeps its
		// preferred height and only stretches horizontally.
		setLayout(new GridBagLayout());

		GridBagConstraints g = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		add(bubblePanel, g);

		// The insets equal BUBBLE_MARGIN on each side, which is what the bubble's realWidth
		// subtracts, so both rows share the same frame-to-pixel scale.
		g = new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, BUBBLE_MARGIN, 0, BUBBLE_MARGIN), 0, 0);
		add(frameGraph, g);
	}

	/**
	 * Updates the displayed frame
	 *
	 * @param currentFrame the frame to display
	 */
	public void updateCurrentFrame(final int currentFrame) {
		// Paints the segments straight onto the graph's current Graphics, outside Swing's paint
		// cycle. The highlight comes from the player's frame rather than the currentFrame
		// argument.
		for (final Milestone m : model.getMilestones()) {
			frameGraph.paintMilestone(m, frameGraph.getGraphics(),
					m.containsFrame(model.getPlayer().getCurrentFrame()));
		}
		bubblePanel.setCurrentFrame(currentFrame);
		// paintImmediately redraws the bubble at once instead of queuing a repaint, so it stays in
		// step with the segments just drawn.
		bubblePanel.paintImmediately(0, 0, bubblePanel.getWidth(), bubblePanel.getHeight());
	}
}
