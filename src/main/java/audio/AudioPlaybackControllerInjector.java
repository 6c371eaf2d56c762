package audio;

import app.audio.notification.AudioPlaybackController;
import com.sylatec.lesson.detail.data.DetailDataManager;

public final class AudioPlaybackControllerInjector {
  public static void injectDataManager(AudioPlaybackController instance, DetailDataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
