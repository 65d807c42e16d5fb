/*
 * Extends ListView with only a tap-to-load-more footer. The footer is inflated in initialize. A
 * click on it sets a busy flag, shows the loading view and calls the listener's onMore. The caller
 * must call completeMore to reset the footer and accept clicks again. showFooterView removes the
 * footer after a short page and adds it once when the rows overflow the screen.
 */
package com.welnodor.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnodor.R;

public class RefreshableMoreView extends ListView
{
  public interface OnRefreshListener
  {
     public void onMore();
  }
  
  private View        mFooterView;
  private TextView    mFooterTextView;
  private View        mFooterLoadingView;
  private OnRefreshListener mListener = null;
  /**
   * Set on the first footer click and cleared only in completeMore; it is set before the listener
   * check, so without a listener later clicks stay ignored.
   */
  private boolean     mIsFetchMoreing;
  /**
   * Responses with fewer rows than this are treated as the last page.
   */
  private int pageSize = 20;
  
  public RefreshableMoreView(Context context)
  {
      super(context);
      initialize();
  }

  public RefreshableMoreView(Context context, AttributeSet attrs)
  {
      super(context, attrs);
      initialize();
  }

  public RefreshableMoreView(Context context, AttributeSet attrs, int defStyle)
  {
      super(context, attrs, defStyle);
      initialize();
  }
  
  private void initialize()
  {
      mFooterView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
              R.layout.refreshable_list_footer, null);
      mFooterTextView = (TextView)mFooterView.findViewById(R.id.pulldown_footer_text);
      mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
      mFooterView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              if(!mIsFetchMoreing)
              {
                  mIsFetchMoreing = true;
                  // The loading view appears on the click, but the text changes only when a
                  // listener is registered.
                  mFooterLoadingView.setVisibility(View.VISIBLE);
                  if(mListener != null)
                  {
                      mFooterTextView.setText("正在加载更多");
                      mListener.onMore();
                  }
              }
          }
      });
  }
  
  private boolean isFillScreenItem(){
      int firstPosition = this.getFirstVisiblePosition();
      int lastPosition = this.getLastVisiblePosition();
      // Visible rows minus any attached footer, e.g. first 0 and last 9 with no footer gives 10;
      // with 25 rows the method returns true.
      int canDisplayItemCount = lastPosition-this.getFooterViewsCount() - firstPosition + 1;
      int itemCount = this.getCount();
      int realItemCount = itemCount-this.getFooterViewsCount();
      return canDisplayItemCount < realItemCount;
  }
  
  public void completeMore(){
      // Resets the footer to its idle text and hides the loading view so the next click can fetch
      // again.
      mFooterLoadingView.setVisibility(View.INVISIBLE);
      mFooterTextView.setText("点击加载更多");
      mIsFetchMoreing = false;
      invalidateViews();
  }
  
  public void removeFooterView(){
      if(this.getFooterViewsCount() > 0){
          this.removeFooterView(this.mFooterView);
      }
  }
  
  public void setOnRefreshListener(OnRefreshListener l)
  {
      mListener = l;
  }
  
  public void showFooterView(int responseCount) {
      
      // A short page removes the footer; otherwise it is added if absent and the rows do not all
      // fit on screen, so a list that fits shows no footer.
      if(responseCount < pageSize){
          removeFooterView();
      } else if(this.getFooterViewsCount() == 0 && isFillScreenItem()){
          this.addFooterView(this.mFooterView);
      }
      
  }

    /**
     * 显示或隐藏底部view
     *
     * @param responseCount 返回条数
     * @param pageCount     总页数
     */
    public void showFooterView(int responseCount, int pageCount) {

      // With a single page, or a page shorter than pageSize, the footer is removed; otherwise it is
      // added once if the rows overflow the screen.
      if (pageCount <= 1 || responseCount < pageSize) {
          removeFooterView();
      } else if (this.getFooterViewsCount() == 0 && isFillScreenItem()) {
          this.addFooterView(this.mFooterView);
      }

  }

}
