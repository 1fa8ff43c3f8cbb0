package heartbeat;

import android.content.Context;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.Set;

/**
 * Component factory whose tag, fixed by the three shared instances, decides what a call to a
 * builds from the container. Tag 0 builds a HeartBeatController from the Context and the
 * NetworkUtils set. Tag 1 returns the result of FirebaseInstallationsRegistrar.a. Any other tag
 * builds a g7.b_2 from the g7.d_2 set and a shared g7.c_2.
 */
public final class ComponentFactory implements j5.f_2 {
    public static final ComponentFactory CONTEXT_FACTORY = new ComponentFactory(0);
    public static final ComponentFactory INSTALLATIONS_FACTORY = new ComponentFactory(1);
    public static final ComponentFactory HEARTBEAT_FACTORY = new ComponentFactory(2);

    public final int tag;

    public ComponentFactory(int tag) {
        this.tag = tag;
    }

    @Override
    public final Object a(j5.d_2 container) {
        switch (tag) {
            case 0: {
                Context context = container.a(Context.class);
                Set set = container.b(NetworkUtils.class);

                return new HeartBeatController(context, set);
            }
            case 1:
                return FirebaseInstallationsRegistrar.a(container);
            default: {
                Set set = container.b(g7.d_2.class);
                g7.c_2 instance = g7.c_2.h;

                // The shared g7.c_2 is created only once, using double-checked locking. The first
                // read skips the lock on later calls, and the second read inside the lock stops
                // two threads from both creating an instance.
                if (instance == null) {
                    synchronized (g7.c_2.class) {
                        instance = g7.c_2.h;

                        if (instance == null) {
                            instance = new g7.c_2(0);

                            g7.c_2.h = instance;
                        }
                    }
                }

                return new g7.b_2(set, instance);
            }
        }
    }

}
