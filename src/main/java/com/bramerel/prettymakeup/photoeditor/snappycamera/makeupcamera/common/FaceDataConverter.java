/*
 * Turns face-detector results into the core FaceData form the rest of the app uses.
 * convertFaceData is the entry point for a whole detection result. It makes a fresh FaceData and
 * hands the feature list to convertFaceFeatures with normalize off, so coordinates stay in
 * detection pixels. convertFaceFeatures writes the detection size once, then for each face derives
 * gender and age from the attribute map, flattens the landmarks into an x,y float array and
 * appends everything through addMTFaceFeatureToFaceData. getGender, getAge and getRace are
 * standalone helpers that read the same attribute keys with their own fallback rules.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import com.renvozo.core.types.FaceData;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;

import java.util.ArrayList;

/**
 * Convert MTFaceData to MTCore FaceData.
 *
 */

public class FaceDataConverter {
    /**
     * The age passed for a face whose attribute map has no age or holds a negative one.
     */
    public final static int UNDEFINED_VALUE = -1;
    /**
     * These match positions in the genders array of getGender, and its switch maps the winning
     * index back through them.
     */
    public final static int MALE_VALUE = 0;
    public final static int FEMALE_VALUE = 1;
    public final static int THIRD_VALUE = 2;
    public final static int UNDEFINED_RACE_VALUE = -1;
    public final static int WHITE_RACE_VALUE = 0;
    public final static int YELLOW_RACE_VALUE = 1;

    /**
     * Reads both gender scores and returns the larger one. Equal scores keep index 0, so a 0.5/0.5
     * face comes out MALE, while 0.4 male with 0.6 female comes out FEMALE. Either score missing
     * gives UNDEFINE_GENDER.
     */
    public static FaceData.MTGender getGender(MTFaceFeature featureDate) {
        Float[] genders = new Float[2];
        genders[0] = featureDate.attributes.get("MTFACE_ATTR_GENDER_male");
        genders[1] = featureDate.attributes.get("MTFACE_ATTR_GENDER_female");

        // Return Undefined if either gender attribute is missing.
        for (int i = 0; i < genders.length; i++) {
            if (genders[i] == null) {
                return FaceData.MTGender.UNDEFINE_GENDER;
            }
        }

        // Pick the most probable gender.
        int genderType = 0;
        // Only a strictly larger score moves the choice, so the earliest index wins ties.
        for (int i = 1; i < genders.length; i++) {
            if (genders[genderType] < genders[i]) {
                genderType = i;
            }
        }

        switch (genderType) {
            case MALE_VALUE:
                return FaceData.MTGender.MALE;
            case FEMALE_VALUE:
                return FaceData.MTGender.FEMALE;
            default:
                return FaceData.MTGender.UNDEFINE_GENDER;
        }
    }

    /**
     * The age is truncated toward zero, so 34.9 gives 34. A missing age gives 20, not the
     * UNDEFINED_VALUE that convertFaceFeatures uses.
     */
    public static int getAge(MTFaceFeature featureDate) {
        Float age = featureDate.attributes.get("MTFACE_ATTR_AGE");
        return age == null ? 20 : age.intValue();
    }

    /**
     * Same argmax as getGender, over three scores in white, yellow, black order. For 0.2, 0.5, 0.3
     * the loop settles on index 1 and returns YELLOW_SKIN_RACE. Any missing score gives the
     * undefined race.
     */
    public static FaceData.MTRace getRace(MTFaceFeature featureDate) {
        Float[] races = new Float[3];
        races[0] = featureDate.attributes.get("MTFACE_ATTR_RACE_white");
        races[1] = featureDate.attributes.get("MTFACE_ATTR_RACE_yellow");
        races[2] = featureDate.attributes.get("MTFACE_ATTR_RACE_black");

        // Return Undefined if any race attribute is missing.
        for (int i = 0; i < races.length; i++) {
            if (races[i] == null) {
                return FaceData.MTRace.UNDEFINE_SKIN_RACE;
            }
        }

        // Pick the most probable race.
        int raceType = 0;
        for (int i = 1; i < races.length; i++) {
            if (races[raceType] < races[i]) {
                raceType = i;
            }
        }

        switch (raceType) {
            case 0:
                return FaceData.MTRace.WHITE_SKIN_RACE;
            case 1:
                return FaceData.MTRace.YELLOW_SKIN_RACE;
            case 2:
                return FaceData.MTRace.BLACK_SKIN_RACE;
            default:
                return FaceData.MTRace.UNDEFINE_SKIN_RACE;
        }
    }

    /**
     * Appends one entry per face to faceData, or to a new FaceData when null is passed, and
     * returns whichever object was filled. A null list returns that object untouched, without
     * setting the detection size.
     */
    public static FaceData convertFaceFeatures(ArrayList<MTFaceFeature> faceFeatures, FaceData faceData, int detectWidth, int
            detectHeight, boolean normalize) {
        FaceData faceDataTemp = faceData;
        if (faceDataTemp == null) {
            faceDataTemp = new FaceData();
        }

        if (faceFeatures == null) {
            return faceDataTemp;
        }

        faceDataTemp.setDetectWidth(detectWidth);
        faceDataTemp.setDetectHeight(detectHeight);
        for (int faceIndex = 0; faceIndex < faceFeatures.size(); ++faceIndex) {
            // Race is not derived here, so each face is passed with the undefined race id.
            FaceData.MTGender gender = FaceData.MTGender.UNDEFINE_GENDER;
            FaceData.MTRace race = FaceData.MTRace.UNDEFINE_SKIN_RACE;
            int age = UNDEFINED_VALUE;
            if (faceFeatures.get(faceIndex).attributes.containsKey("MTFACE_ATTR_GENDER_male") &&
                    faceFeatures.get(faceIndex).attributes.containsKey("MTFACE_ATTR_GENDER_female")) {
                float maleProb = faceFeatures.get(faceIndex).attributes.get("MTFACE_ATTR_GENDER_male");
                float femaleProb = faceFeatures.get(faceIndex).attributes.get("MTFACE_ATTR_GENDER_female");
                // Both scores must be present and non-negative. Female wins only when strictly
                // greater, so equal scores give MALE.
                if (maleProb >= 0 && femaleProb >= 0) {
                    gender = femaleProb > maleProb ? FaceData.MTGender.FEMALE : FaceData.MTGender.MALE;
                }
            }
            if (faceFeatures.get(faceIndex).attributes.containsKey("MTFACE_ATTR_AGE")) {
                float ageF = faceFeatures.get(faceIndex).attributes.get("MTFACE_ATTR_AGE");
                // A negative age keeps UNDEFINED_VALUE.
                if (ageF >= 0) {
                    age = (int) ageF;
                }
            }
            // Landmarks are interleaved as x0, y0, x1, y1 and so on, so n points need 2n floats.
            float[] points = new float[faceFeatures.get(faceIndex).facePoints.length * 2];
            for (int pointIndex = 0; pointIndex < faceFeatures.get(faceIndex).facePoints.length; ++pointIndex) {
                if (normalize) {
                    // Normalized coordinates are fractions of the detection size: x = 360 with
                    // detectWidth 720 gives 0.5. A zero width or height yields infinity or NaN
                    // from the float division.
                    points[pointIndex * 2] = faceFeatures.get(faceIndex).facePoints[pointIndex].x / (float) detectWidth;
                    points[pointIndex * 2 + 1] = faceFeatures.get(faceIndex).facePoints[pointIndex].y / (float) detectHeight;
                } else {
                    points[pointIndex * 2] = faceFeatures.get(faceIndex).facePoints[pointIndex].x;
                    points[pointIndex * 2 + 1] = faceFeatures.get(faceIndex).facePoints[pointIndex].y;
                }
            }
            if (normalize) {
                // Bounds are normalized the same way as the points: left and width by detectWidth,
                // top and height by detectHeight.
                faceDataTemp.addMTFaceFeatureToFaceData(
                        faceDataTemp.nativeInstance(),
                        detectWidth,
                        detectHeight,
                        faceFeatures.get(faceIndex).ID,
                        faceFeatures.get(faceIndex).faceBounds.left / (float) detectWidth,
                        faceFeatures.get(faceIndex).faceBounds.top / (float) detectHeight,
                        faceFeatures.get(faceIndex).faceBounds.width() / (float) detectWidth,
                        faceFeatures.get(faceIndex).faceBounds.height() / (float) detectHeight,
                        points,
                        faceFeatures.get(faceIndex).rollAngle,
                        faceFeatures.get(faceIndex).yawAngle,
                        faceFeatures.get(faceIndex).pitchAngle,
                        gender.id,
                        age,
                        race.id
                );
            } else {
                // This branch passes raw pixel bounds and points. The detection size is passed
                // alongside them in both branches.
                faceDataTemp.addMTFaceFeatureToFaceData(
                        faceDataTemp.nativeInstance(),
                        detectWidth,
                        detectHeight,
                        faceFeatures.get(faceIndex).ID,
                        faceFeatures.get(faceIndex).faceBounds.left,
                        faceFeatures.get(faceIndex).faceBounds.top,
                        faceFeatures.get(faceIndex).faceBounds.width(),
                        faceFeatures.get(faceIndex).faceBounds.height(),
                        points,
                        faceFeatures.get(faceIndex).rollAngle,
                        faceFeatures.get(faceIndex).yawAngle,
                        faceFeatures.get(faceIndex).pitchAngle,
                        gender.id,
                        age,
                        race.id
                );
            }
        }

        return faceDataTemp;
    }

    public static FaceData convertFaceData(MTFaceData mtFaceData) {
        // A null input gives null, not an empty FaceData, unlike convertFaceFeatures.
        if (mtFaceData == null) {
            return null;
        } else {
            FaceData result = new FaceData();
            // Because normalize is false, coordinates stay in detection pixels.
            convertFaceFeatures(mtFaceData.getFaceFeautures(), result, mtFaceData.getDetectWidth(), mtFaceData.getDetectHeight(), false);
            return result;
        }
    }
}
