/*
 * Builds RpcClientManager objects for Dagger from two Providers, one per constructor argument.
 * Each get() pulls an RTCEngine and an OutgoingDataStreamManager from them and hands both to the
 * constructor through newInstance, while create and newInstance let callers build the factory or
 * the manager without calling get().
 */
package io.livekit.android.room.rpc;

import dagger.internal.Factory;

import io.livekit.android.room.RTCEngine;
import io.livekit.android.room.datastream.outgoing.OutgoingDataStreamManager;

import javax.inject.Provider;

public final class RpcClientManager_Factory implements Factory<RpcClientManager> {
  private final Provider<RTCEngine> engineProvider;

  private final Provider<OutgoingDataStreamManager> outgoingDataStreamManagerProvider;

  public RpcClientManager_Factory(Provider<RTCEngine> engineProvider,
      Provider<OutgoingDataStreamManager> outgoingDataStreamManagerProvider) {
    this.engineProvider = engineProvider;
    this.outgoingDataStreamManagerProvider = outgoingDataStreamManagerProvider;
  }

  @Override
  public RpcClientManager get() {
    // The engine provider is read first, then the stream manager provider; whether either returns
    // a shared or a new object is up to that provider.
    return newInstance(engineProvider.get(), outgoingDataStreamManagerProvider.get());
  }

  public static RpcClientManager_Factory create(Provider<RTCEngine> engineProvider,
      Provider<OutgoingDataStreamManager> outgoingDataStreamManagerProvider) {
    return new RpcClientManager_Factory(engineProvider, outgoingDataStreamManagerProvider);
  }

  public static RpcClientManager newInstance(RTCEngine engine,
      OutgoingDataStreamManager outgoingDataStreamManager) {
    return new RpcClientManager(engine, outgoingDataStreamManager);
  }
}
