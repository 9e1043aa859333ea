/*
 * Image view showing the Bitmap held by a WidgetAdapter; it registers as that adapter's observer
 * and redraws when notified through handleDataChanged.
 */
package ru.braravik;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import il.ILAndroidImageView;

public class AdapterImageView extends ILAndroidImageView implements AdapterWidget<WidgetAdapter<Bitmap>>
{

  private WidgetAdapter<Bitmap> mAdapter;

  public AdapterImageView(final Context aContext)
  {
    super(aContext);
    setScaleType(ImageView.ScaleType.FIT_CENTER);
  }
  public AdapterImageView(final Context aContext, AttributeSet aAttrs)
  {
    super(aContext, aAttrs);
    setScaleType(ImageView.ScaleType.FIT_CENTER);
  }
  @Override
  public void setAdapter(WidgetAdapter<Bitmap> aAdapter)
  {
    // Unregisters from the old adapter before registering with the new one, then refreshes at
    // once; passing the current adapter again does nothing.
    if (mAdapter != aAdapter)
    {
      if (mAdapter != null)
      {
        mAdapter.setDataSetObserver(null);
      }
      mAdapter = aAdapter;
      if (mAdapter != null)
      {
        mAdapter.setDataSetObserver(this);
      }
      handleDataChanged();
    }
  }

  @Override
  public WidgetAdapter<Bitmap> getAdapter()
  {
    return mAdapter;
  }
  @Override
  public void handleDataChanged()
  {
    // Without an adapter nothing is cleared, so the last bitmap stays shown.
    if (mAdapter != null)
    {
      setImageBitmap(mAdapter.getData());
    }
  }

}
