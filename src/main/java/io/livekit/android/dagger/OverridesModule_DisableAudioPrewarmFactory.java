/*
 * Turns an OverridesModule into a Dagger Factory for a Boolean value; every get() call asks the
 * module again rather than keeping an earlier answer.
 */
package io.livekit.android.dagger;

import dagger.internal.Factory;

public final class OverridesModule_DisableAudioPrewarmFactory implements Factory<Boolean> {
  private final OverridesModule module;

  public OverridesModule_DisableAudioPrewarmFactory(OverridesModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    // The primitive boolean from the static helper is boxed to Boolean here to satisfy
    // Factory<Boolean>.
    return disableAudioPrewarm(module);
  }

  public static OverridesModule_DisableAudioPrewarmFactory create(OverridesModule module) {
    return new OverridesModule_DisableAudioPrewarmFactory(module);
  }

  public static boolean disableAudioPrewarm(OverridesModule instance) {
    return instance.disableAudioPrewarm();
  }
}
