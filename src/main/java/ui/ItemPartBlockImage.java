package ui;

import android.content.Context;
import android.graphics.Bitmap;

import common.Images;
import ru.ixviria.common.LPR;

import model.DataLessonPart;

import ru.ixviria.main.Q;
import ru.ixviria.ui.VovaImageView;

/**
 * Shows the bitmap that Images.get returns for data.text1, scaled to a fixed width with its aspect
 * ratio kept. When no bitmap is found, nothing is added.
 */
public class ItemPartBlockImage extends IItemPartBlock {

    VovaImageView image = new VovaImageView(getContext());

    public ItemPartBlockImage(Context context, DataLessonPart.DataLessonPartBlock data) {
        super(context, data);

        Bitmap b = Images.get(data.text1);
        if (b != null){
            image.Set(b, true);

            // Multiplying before dividing keeps integer precision. For example, Q.getW() 720 with
            // ph 20 gives w 680, and a 400x300 bitmap then gives h 300*680/400 = 510.
            int w = (int) (Q.getW() - ph - ph);
            int h = b.getHeight() * w / b.getWidth();
            addView(image, LPR.create(w, h).margins(ph, pv, ph, 0).get());
        }

    }

    @Override
    public void handle(Integer event, Object param) {}
}
