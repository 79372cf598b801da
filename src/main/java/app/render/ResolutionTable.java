package app.render;

import java.util.ArrayList;

public final class ResolutionTable {
    public static final ArrayList<Integer> resolutions = new ArrayList<>();
    // Three values per row; the first is a resolution from the list above.
    public static final float[][] encoderSettings = new float[][]{
            {480F, 0.5F, 3F},
            {640F, 1F, 5F},
            {720F, 2F, 10F},
            {1080F, 4F, 16F}
    };

    static {
        // Kept in ascending order; encoderSettings rows start at 480, so 240 and 360 have no
        // encoder row.
        resolutions.add(240);
        resolutions.add(360);
        resolutions.add(480);
        resolutions.add(640);
        resolutions.add(720);
        resolutions.add(1080);
    }
}
