/*
 * Finds faces with seven landmarks by running three detection networks in turn over a 40 by 40
 * downscaled copy of the frame, and forwards eye, mouth and blur classification to their own
 * models. detectFaces builds a scale list, runs pnet at each scale and keeps the single best
 * proposal. It refines that proposal with rnet on a 24 by 24 crop and onet on a 48 by 48 crop,
 * then appends the surviving boxes to the caller's list. The scale list and candidate lists are
 * instance fields filled during a call and cleared at its end, so calls must not overlap.
 */
package com.belremex.livecheck;

import android.content.Context;
import android.graphics.Bitmap;

import com.belremex.livecheck.models.BlurScorer;
import com.belremex.livecheck.models.EyeClassifier;
import com.belremex.livecheck.models.MouthClassifier;
import com.belremex.livecheck.models.OnetDetector;
import com.belremex.livecheck.models.PnetDetector;
import com.belremex.livecheck.models.RNetDetector;
import com.belremex.livecheck.tracking.BoxUtils;
import com.belremex.livecheck.tracking.Candidate;
import com.belremex.livecheck.tracking.FaceBox;
import com.selmenex.livenesscheck.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MtcnnDetector {

  private boolean loaded = false;
  /**
   * Side of the square the frame is shrunk to before detection; detectFaces returns box and
   * landmark coordinates in this space.
   */
  public static final int INPUT_SIZE = 40;

  private static String LOG_TAG = "AlgoriClass";
  private static final
  String PNET_PATH = "file:///android_asset/pnet.pb";
  private static final
  String RNET_PATH = "file:///android_asset/rnet.pb";
  private static final
  String ONET_PATH = "file:///android_asset/onet.pb";
  private static final
  String EYE_PATH = "file:///android_asset/eye.pb";
  private static final
  String MOUTH_PATH = "file:///android_asset/mouse.pb";
  private static final
  String BLUR_PATH = "file:///android_asset/blur.pb";

  private PnetDetector pnet;
  private RNetDetector rnet;
  private OnetDetector onet;

  private FaceModel eyeModel;
  private FaceModel mouthModel;
  private BlurScorer blurModel;



  private String mtcnnLogPrefix = "MTCNN ACTIVITY info:   ";

  /**
   * Working lists reused across calls; each candidate list is paired with a list of score and
   * index entries that nonMaxSuppression works on.
   */
  private List<Float> scales = new ArrayList<Float>();
  private List<FaceBox> pnetCandidates = new ArrayList<FaceBox>();
  private List<Candidate> pnetResults = new ArrayList<>();
  private List<FaceBox> rnetCandidates = new ArrayList<FaceBox>();
  private List<Candidate> rnetResults = new ArrayList<>();
  private List<FaceBox> onetCandidates = new ArrayList<FaceBox>();
  private List<Candidate> onetResults = new ArrayList<>();

  /**
   * If a load throws a RuntimeException, the error is logged and that model and every later one in
   * the block stay null.
   */
  public MtcnnDetector(Context context)
  {
    try {
      pnet = PnetDetector.load(context.getAssets(), PNET_PATH);                  //从本地加载模型文件
      rnet = RNetDetector.load(context.getAssets(), RNET_PATH);
      onet = OnetDetector.load(context.getAssets(), ONET_PATH);

      eyeModel = EyeClassifier.load(context.getAssets(), EYE_PATH);
      mouthModel = MouthClassifier.load(context.getAssets(), MOUTH_PATH);
      blurModel = new BlurScorer();

    } catch (final RuntimeException e) {
      Logger.e(LOG_TAG + ":     load models error");
    }
  }


  private String logPrefix = "AlgoriClass:   ";


  /**
   * Appends descending pyramid scales, starting at 0.5 and shrinking by 0.79 while the scaled side
   * stays above 12. For the 40 by 40 input, m goes 20, 15.8, 12.48, giving scales 0.5, 0.395 and
   * 0.312; the cutoff 12 / 40 = 0.3 keeps all three.
   */
  private void computeScales(int w, int h)
  {
    float minFaceSize = 12.0f;              //PROPOSAL_NET_SIZE 12
    float minScale = 12.0f / 24;            //PROPOSAL_NET_SIZE 12
    float m = (w > h ? (float) w : h) * minScale;
    int factorCount = 0;
    while (m > minFaceSize) {
      if (factorCount > 0) minScale *= 0.79f;
      scales.add(minScale);
      m *= 0.79f;
      factorCount++;
    }

    // The filter stops at the first scale below 12 / minSide, which relies on the scales being in
    // descending order.
    float minSide = w < h ? (float)w : h;
    List<Float> scales_valid = new ArrayList<Float>(0);
    float scaleNow;
    for(float scaleItem: scales)
    {
      scaleNow = minFaceSize / minSide;
      if(scaleItem >= scaleNow)
      {
        scales_valid.add(scaleItem);
      }
      else
        break;
    }
    scales = scales_valid;
  }


  public int detectEyeState(Bitmap bitmap){
    return eyeModel.recognize(bitmap);
  }



  //xyxy坐标
  public int computeBlur(Bitmap bitmap, float x1, float y1, float x2, float y2){
    return blurModel.classifyCrop(bitmap, x1, y1, x2, y2);
  }




//input:     输入的是图片;用于检测人脸测试
// boxes:    人脸检测的结果(人脸框与7个关键点的坐标)
  public void detectFaces(Bitmap bitmap, List<FaceBox> boxes)
  {
    computeScales(INPUT_SIZE, INPUT_SIZE);         //尺度金字塔
    Bitmap inputImage = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, true);


    int pnet_result_idx = 0;
    // With the three scales above, pnet sees inputs of 20, 15 and 12 pixels square.
    for (Float scale : scales) {
      int sw = (int) Math.floor(inputImage.getWidth() * scale);
      int sh = (int) Math.floor(inputImage.getHeight() * scale);

      Bitmap input_pnet = Bitmap.createScaledBitmap(inputImage, sw, sh, true);

      // pnet.detect leaves its boxes and score indices in its own fields. They are suppressed per
      // scale, the valid ones are copied here with a running index, and then they are cleared so
      // the next scale starts empty.
      pnet.detect(input_pnet, scale);                      //PNet的输出保存在其成员变量中
      BoxUtils.nonMaxSuppression(pnet.boxes, pnet.scoredIndices, pnet.nmsThreshold, "Union", false);

      for(FaceBox box:pnet.boxes)
      {
        if(box.valid)
        {
          pnetCandidates.add(box);

          Candidate candidate = new Candidate();
          candidate.score = box.score;
          candidate.index = pnet_result_idx;
          pnetResults.add(candidate);

          pnet_result_idx ++;
        }
      }

      pnet.boxes.clear();
      pnet.scoredIndices.clear();
    }

    // A second suppression across all scales merges overlapping proposals before calibrate adjusts
    // the boxes against the input height and width.
    BoxUtils.nonMaxSuppression(pnetCandidates, pnetResults, pnet.mergeThreshold, "Union", false);   //完成了检测框融合
    BoxUtils.calibrate(pnetCandidates, inputImage.getHeight(), inputImage.getWidth(), false);   //结果坐标进行矫正，规范结果

    //为RNet筛选得分最大的box
    if(pnetCandidates.size() > 0)
    {
      // Every proposal is marked invalid and only the highest-scoring one, the first on ties, is
      // re-enabled, so rnet checks at most one box.
      float maxScore = pnetCandidates.get(0).score;
      int maxIdx = 0;
      for( int index=0; index<pnetCandidates.size(); index++)
      {
        pnetCandidates.get(index).valid = false;

        float checkScore = pnetCandidates.get(index).score;
        if(checkScore > maxScore)
        {
          maxScore = checkScore;
          maxIdx = index;
        }
      }

      pnetCandidates.get(maxIdx).valid = true;
    }

    //第三步：RNet，对候选框进行进一步的筛选
    int index = 0;
    for (FaceBox box : pnetCandidates) {
      if(box.valid)
      {
        //得到原始图片中建议的矩形坐标并在原始图片摘出该矩形
        //RNet的输入为24*24
        if (box.x2 <= box.x1 || box.y2 <= box.y1) { box.valid = false; continue; }
        // Empty or inverted boxes are dropped before this crop because createBitmap rejects a
        // non-positive width or height.
        Bitmap cropBmp = Bitmap.createBitmap(inputImage, box.x1, box.y1, box.x2 - box.x1, box.y2 - box.y1);
        Bitmap croppedbmp = Bitmap.createScaledBitmap(cropBmp, 24, 24, true);

        rnet.recognize(croppedbmp);
        // A box survives when the second class output beats the threshold. index counts only
        // survivors, so each entry's index matches its position in rnetCandidates.
        if (rnet.clsOutput.values[1] > rnet.firstThreshold) {
          box.regression = rnet.bboxOutput.values;
          // Area counts pixels inclusively, so a box from 5 to 14 is 10 wide.
          box.area = (box.x2 - box.x1 + 1) * (box.y2 - box.y1 + 1);
          box.score = rnet.clsOutput.values[1];
          rnetCandidates.add(box);

          Candidate candidate = new Candidate();
          candidate.score = box.score;
          candidate.index = index;
          rnetResults.add(candidate);

          index++;
        }else{
          box.valid = false;
        }
      }
    }

    BoxUtils.nonMaxSuppression(rnetCandidates, rnetResults, rnet.secondThreshold, "Union", false);   //后过滤
    BoxUtils.calibrate(rnetCandidates, inputImage.getHeight(), inputImage.getWidth(), false);        //都是网络训练结果做的转换；

    //第四步：ONet，对候选框进行进一步的筛选
    //ONet的原理和RNet也是一样的；
    index = 0;
    for (FaceBox box : rnetCandidates) {
      if(box.valid)
      {
        //得到原始图片中建议的矩形坐标并在原始图中摘出该矩形
        if (box.x2 <= box.x1 || box.y2 <= box.y1) { box.valid = false; continue; }
        Bitmap cropBmp = Bitmap.createBitmap(inputImage, box.x1, box.y1, box.x2 - box.x1, box.y2 - box.y1);
        Bitmap croppedbmp = Bitmap.createScaledBitmap(cropBmp, 48, 48, true);

        onet.recognize(croppedbmp);

        if (onet.clsOutput.values[1] > onet.scoreThreshold) {

          box.regression = onet.bboxOutput.values;
          box.area = (box.x2 - box.x1 + 1) * (box.y2 - box.y1 + 1);
          box.score = onet.clsOutput.values[1];

          //这里需要把bbox中保存的关键点（7对） 转换为真实的关键点坐标x,y
          //直接在原图上得到脸的关键点位置；
          float[] tmp = onet.landmarkOutput.values;                         //模型得到归一化的坐标
          for (int p = 0; p < 7; p++) {
            float landmark_x = tmp[p*2];
            float landmark_y = tmp[p*2 + 1];
            // Landmarks come normalized to the crop and are mapped into its box: with x1 10, x2 30
            // and a value of 0.25, the point lands at 15. This uses the box as it was before the
            // calibrate call that follows.
            float fin_x = box.x1 + (box.x2 - box.x1) * landmark_x;
            float fin_y = box.y1 + (box.y2 - box.y1) * landmark_y;
            box.landmarks[p*2] = fin_x;
            box.landmarks[p*2 + 1] = fin_y;
          }
          onetCandidates.add(box);

          Candidate candidate = new Candidate();
          candidate.score = box.score;
          candidate.index = index;
          onetResults.add(candidate);

          index++;
        }else{
          box.valid = false;
        }
      }
    }

    BoxUtils.calibrate(onetCandidates, inputImage.getHeight(), inputImage.getWidth(), false);
    // Unlike the earlier stages, onet boxes are calibrated first and then suppressed in "Min"
    // mode.
    BoxUtils.nonMaxSuppression(onetCandidates, onetResults, onet.nmsThreshold, "Min", false);

    //下面得到的结果包含了原始图片中矩形位置，关键点，置信度，偏移系数4个数据；
    for (FaceBox box : onetCandidates) {
      if(box.valid)
      {
        boxes.add(box);
      }
    }

    // Clearing every working list and the scales keeps the next call from adding to this call's
    // candidates.
    pnetCandidates.clear();
    pnetResults.clear();
    rnetCandidates.clear();
    rnetResults.clear();
    onetCandidates.clear();
    onetResults.clear();
    scales.clear();
  }

  /**
   * Forwards the mouth crop to the mouth model and returns its class code.
   */
  public int detectMouthState(final Bitmap bitmap)
  {
    return mouthModel.recognize(bitmap);
  }
}
