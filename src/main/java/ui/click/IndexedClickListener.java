/*
 * Adapts Android's click callback into one that also reports a fixed index, so one handler can
 * serve many views.
 */
package ui.click;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {

  final OnIndexClickListener indexedListener;
  final int index;

  public IndexedClickListener(OnIndexClickListener indexedListener, int index) {
    this.indexedListener = indexedListener;
    this.index = index;
  }

  @Override public void onClick(View v) {
    // The index is fixed at construction, so a view whose position changes needs a new listener to
    // report the new index.
    indexedListener.onIndexClick(index, v);
  }

  public interface OnIndexClickListener {
    void onIndexClick(int position, View v);
  }
}
