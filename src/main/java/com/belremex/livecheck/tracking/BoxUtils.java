package com.belremex.livecheck.tracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 脸框工具类
 */
public class BoxUtils {

    /**
     * 根据回归值校正人脸框并限制在图像范围内
     * @param totalBoxes 人脸框
     * @param h 图像高度
     * @param w 图像宽度
     */
    public static void calibrate(List<FaceBox> totalBoxes, int h, int w, boolean flag) {
        if (totalBoxes.isEmpty())
            return;
        int regX1 = 0, regY1 = 0, regX2 = 0, regY2 = 0;
        int boxWidth = 0, boxHeight = 0;

        // Only boxes marked valid are moved. Each offset is scaled by the inclusive size: x1=10
        // and x2=29 give width 20, and regression[0]=0.1 moves x1 to 12.
        for (FaceBox box : totalBoxes) {
            if (box.valid) {
                boxWidth = box.x2 - box.x1 + 1;
                boxHeight = box.y2 - box.y1 + 1;

                // The int cast truncates toward zero, so small negative shifts round up.
                regX1 = (int) (box.x1 + boxWidth * box.regression[0]);
                regY1 = (int) (box.y1 + boxHeight * box.regression[1]);
                regX2 = (int) (box.x2 + boxWidth * box.regression[2]);
                regY2 = (int) (box.y2 + boxHeight * box.regression[3]);

                box.x1 = regX1;
                box.y1 = regY1;
                box.x2 = regX2;
                box.y2 = regY2;

                // Left and top edges are clamped at 0. Right and bottom edges are set to w-1 or
                // h-1 when they reach w or h.
                if (box.x1 < 0) box.x1 = 0;
                if (box.y1 < 0) box.y1 = 0;
                if (box.x2 >= w) box.x2 = w - 1;
                if (box.y2 >= h) box.y2 = h - 1;


                // The area is inclusive, like the width above and the intersection in
                // nonMaxSuppression, which divides by this field when it computes overlap.
                box.area = ((float)(box.x2 - box.x1 + 1)) * (float)(box.y2 - box.y1 + 1);
            }
        }

    }

    /**
     * 非极大值抑制: 保留得分最合适的框, 删除与其重叠过多的框
     * @param total_boxes 人脸框
     * @param threshold 重叠阈值
     * @param type "Union" 或 "Min"
     */
    public static void nonMaxSuppression(
            List<FaceBox> total_boxes,
            List<Candidate> scoreProp,
            float threshold,
            String type,
            boolean flag) {
        if (total_boxes.isEmpty())
            return;
        List<Integer> pick = new ArrayList<>();
        int tmp_x1 = 0;
        int tmp_y1 = 0;
        int tmp_x2 = 0;
        int tmp_y2 = 0;
        float tmp_w = 0.0f;
        float tmp_h = 0.0f;
        float inter = 0.0f;
        float o = 0.0f;
        // Scores are sorted high to low; equal scores compare as equal.
        Collections.sort(scoreProp, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate o1, Candidate o2) {
                return Float.compare(o2.score, o1.score);
            }
        });

        // When this loop ends, every picked box is invalid until the final loop makes it valid
        // again. Suppressed boxes stay invalid.
        while (scoreProp.size() > 0) {
            // Candidates are taken from the front of the descending list, so the highest remaining
            // score is picked first.
            Candidate data = scoreProp.get(0);
            scoreProp.remove(data);
            int i = data.index;
            // An index of -1 marks a candidate already suppressed by an earlier pick. Other
            // indices must point into total_boxes.
            if (i < 0)
                continue;
            pick.add(i);
            // The picked box is marked invalid so the overlap pass below skips it.
            total_boxes.get(i).valid = false;

            for (int j = 0; j < total_boxes.size(); j++) {

                if (total_boxes.get(j).valid) {

                    tmp_x1 = (total_boxes.get(j).x1 > total_boxes.get(i).x1) ? total_boxes.get(j).x1 : total_boxes.get(i).x1;
                    tmp_y1 = (total_boxes.get(j).y1 > total_boxes.get(i).y1) ? total_boxes.get(j).y1 : total_boxes.get(i).y1;
                    tmp_x2 = (total_boxes.get(j).x2 < total_boxes.get(i).x2) ? total_boxes.get(j).x2 : total_boxes.get(i).x2;
                    tmp_y2 = (total_boxes.get(j).y2 < total_boxes.get(i).y2) ? total_boxes.get(j).y2 : total_boxes.get(i).y2;

                    tmp_w = (tmp_x2 - tmp_x1 + 1f) > 0.0f ? (tmp_x2 - tmp_x1 + 1f) : 0.0f;
                    tmp_h = (tmp_y2 - tmp_y1 + 1f) > 0.0f ? (tmp_y2 - tmp_y1 + 1f) : 0.0f;

                    inter = tmp_w * tmp_h;
                    o = inter;
                    // type is compared by reference, so only the interned literals "Union" and
                    // "Min" match. Any other string leaves o as the raw intersection area. For two
                    // boxes of area 100 sharing 50, Union gives 50/150 ≈ 0.33 and Min gives 50/100
                    // = 0.5.
                    if (type == "Union")
                        o = inter / (total_boxes.get(j).area + total_boxes.get(i).area - inter);
                    else if (type == "Min")
                        o = inter / ((total_boxes.get(j).area < total_boxes.get(i).area) ? total_boxes.get(j).area : total_boxes.get(i).area);
                }

                // An overlap above the threshold drops box j and marks its candidate -1, so box j
                // is never picked.
                if (o > threshold) {
                    total_boxes.get(j).valid = false;
                    for (Candidate ss : scoreProp) {
                        if (ss.index == j) {
                            ss.index = -1;
                            break;
                        }
                    }
                }
            }
        }
        // 被选中的框重新标记为有效
        for (int i : pick) {
            total_boxes.get(i).valid = true;
        }
    }
}
