package vue.exam.driver.ui.swing.component.graph;

import java.util.SortedSet;

/**
 * The data of a graph: its range, its bar and its labelled points.
 */
public interface GraphModel {

    DataPoint getFirst();

    DataPoint getLast();

    double getMaximum();

    double getMinimum();

    double getRange();

    SortedSet<DataPoint> getPoints();

    Bar getBar();

    void setMinimum(double minimum);

    void setMaximum(double maximum);

    void setPoints(SortedSet<DataPoint> points);

    void setBar(Bar bar);

    void setAll(double minimum, double maximum, Bar bar, SortedSet<DataPoint> points);
}
