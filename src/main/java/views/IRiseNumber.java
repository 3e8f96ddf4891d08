/*
 * Declares setters for a duration, a float or int number and an end listener, plus start.
 */
package views;

public interface IRiseNumber{

    void setDuration(long duration);

    void setOnEndListener(RiseNumberTextView.EndListener callback);

    void withNumber(float number);

    void withNumber(int number);

    void start();
}
