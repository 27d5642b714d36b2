/*
 * Reads a line-based hot spot text file into bounded-region nodes, each holding its polygon
 * points, plus the label for points that fall outside every region. Call parse first; getRegions
 * and getUndefinedRegionLabel only return what it stored. The reader field is opened and closed
 * inside parse, and readLine and skip read through it. readLine strips surrounding double quotes
 * and throws IllegalStateException at end of file; parse catches that exception and logs its
 * message.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.util.StringUtil;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Parser for hot spot files.
 */
public class HotSpotFile {

    private final File hotSpotFile;
    /**
     * Open only while parse runs; readLine returns null when it is null.
     */
    private BufferedReader in;
    /**
     * Null until parse reads the region count. If a region fails to load, the slots after it stay
     * null.
     */
    private ContentNode[] regions;
    /**
     * Starts as the empty string so getUndefinedRegionLabel returns "" before parsing.
     */
    private String undefinedRegionLabel;

    /**
     * Class constructor, inits data members.
     * 
     * @param inputFile
     *            the hot spot file.
     */
    public HotSpotFile(File inputFile) {

        this.undefinedRegionLabel = "";
        this.hotSpotFile = inputFile;
    }

    /**
     * Get regions.
     * 
     * @return regions of the hot spot.
     */
    public ContentNode[] getRegions() {

        return regions;
    }

    /**
     * If a point is outside of all regions, it will be matched to this value.
     * 
     * @return label when points are outside of region bounds.
     */
    public String getUndefinedRegionLabel() {

        return undefinedRegionLabel;
    }

    /**
     * Region layout: one ignored line, the label, five ignored lines, a point count, then one x
     * line and one y line per point. A null return makes parse stop and report failure.
     */
    private ContentNode loadNextRegion(QTIParserContext context, Logger logger) throws IOException {

        skip(1);
        String label = StringUtil.asString(readLine());

        // An empty label is logged, but the region is still built using that label.
        if (StringUtil.isEmpty(label)) {
            logger.error("Hot spot region label not defined");
        }

        ContentNode region = new ContentNode(NodeType.HOT_SPOT_BOUNDED_REGION, label);
        skip(5);
        String pointCountString = readLine();

        // A missing or non-numeric point count abandons this region with null.
        if (null == pointCountString || !StringUtil.isNumeric(pointCountString)) {
            logger.error("No hot spot regions defined in hot spot file. Number of regions = " + pointCountString);
            return null;
        }

        int numberOfPoints = Integer.valueOf(pointCountString);
        Collection<Point> points = new ArrayList<>();

        for (int pointIndex = 0; pointIndex < numberOfPoints; pointIndex++) {

            String xString = readLine();
            String yString = readLine();

            // A leading minus sign is stripped only for this check, so "-3.5" passes and is clamped below.
            if (null == xString || !StringUtil.isDecimal(xString.replaceFirst("^-", ""))) {
                logger.error("X Point is invalid: " + xString);
                return null;
            }
            
            if (null == yString || !StringUtil.isDecimal(yString.replaceFirst("^-", ""))) {
                logger.error("Y Point is invalid: " + yString);
                return null;
            }
         
            // Coordinates are parsed as double and truncated toward zero, so "12.9" becomes 12 and
            // "-0.5" becomes 0.
            int x = Double.valueOf(xString).intValue(); 
            int y = Double.valueOf(yString).intValue();

            // Negative values are logged and clamped to 0; the point is kept, not dropped.
            if (x < 0 || y < 0) {
                logger.error("Region \"" + label + "\" must be defined using positive integer points.");
                x = (x < 0) ? 0 : x;
                y = (y < 0) ? 0 : y;
            }

            points.add(new Point(x, y));
        }

        // The points are stored in file order as a Point array.
        context.setAttribute(region, AttributeKey.HOT_SPOT_POINTS, points.toArray(new Point[points.size()]));

        return region;
    }
    
    /**
     * Parse hot spot file.
     * 
     * @param context
     *            local parsing context.
     * @param logger
     *            logger.
     * @return true if parse was successful.
     */
    public boolean parse(QTIParserContext context, Logger logger) {

        // Stays false unless the header is accepted and the region count is read; a failed region
        // sets it back to false.
        boolean parsed = false;

        try {
            in = new BufferedReader(new FileReader(hotSpotFile));

            String type = readLine();

            if (null == type || !("hotspotfile".equals(type.toLowerCase()))) {
                logger.error("Hot spot file not declared to be of correct type. The contents will not be imported. Type = \"" + type + "\"");
            }
            else {

                readLine(); // Skip
                undefinedRegionLabel = readLine();

                if (StringUtil.isEmpty(undefinedRegionLabel)) {
                    logger.error("No value specified for undefined region.");
                    // Returning inside try still runs the finally block, so the reader is closed.
                    return false;
                }

                skip(3);
                
                String regionErrorString = "Total number of regions is not a positive integer. Using zero regions. Value=";
                String regionCountString = readLine();
                int numberOfRegions;
                
                if (null == regionCountString || !StringUtil.isNumeric(regionCountString)) {                    
                    logger.error(regionErrorString + regionCountString);
                    // A non-numeric count falls back to "0": zero regions, and parse still returns
                    // true.
                    regionCountString = "0";
                }
                
                numberOfRegions = Integer.valueOf(regionCountString);
                
                if (numberOfRegions < 0) {
                    logger.error(regionErrorString + regionCountString);
                    numberOfRegions = 0;
                }

                regions = new ContentNode[numberOfRegions];

                parsed = true;

                // Regions are read in sequence from the current position, and the first one that
                // fails ends the loop.
                for (int regionNbr = 0; regionNbr < numberOfRegions; regionNbr++) {

                    ContentNode region = loadNextRegion(context, logger);

                    if (null == region) {
                        logger.error("Unable to load region number: " + regionNbr);
                        parsed = false;
                        break;
                    }

                    regions[regionNbr] = region;
                }
            }
        }
        catch (FileNotFoundException e) {
            logger.error(e);
        }
        catch (IOException e) {
            logger.error(e);
        }
        catch (IllegalStateException e) {
            // Raised by readLine when the file ends early; only its message is logged.
            logger.error(e.getMessage());
        }
        finally {

            // Closes the reader on every path, including the early return and each caught
            // exception.
            if (null != in) {

                try {
                    in.close();
                }
                catch (IOException e) {
                    logger.error(e);
                }
            }
        }

        return parsed;
    }

    private String readLine() throws IOException {

        if (null != in) {

            String s = in.readLine();

            if (null == s) {
                throw new IllegalStateException("Unexpected end of file encountered in hot spot file");
            }

            // Strips one pair of enclosing quotes, e.g. "Region A" in quotes becomes Region A; a
            // line quoted on one side only is returned unchanged.
            return (s.startsWith("\"") && s.endsWith("\"")) ? s.substring(1, s.length() - 1) : s;
        }

        return null;
    }

    /**
     * Each discarded line goes through readLine, so reaching end of file while skipping also
     * throws IllegalStateException.
     */
    private void skip(int lines) throws IOException {

        for (int i = 0; i < lines; i++) {
            readLine();
        }
    }
}
