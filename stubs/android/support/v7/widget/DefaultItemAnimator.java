// Stand-in for the Android support library (android.support.v7.widget): DefaultItemAnimator (changes show at once, without animation).
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
