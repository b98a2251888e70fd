package com.garvirex.game.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirator.framework.ads.AdManager;
import com.brirator.framework.ads.AdNative;
import com.garvirex.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the game engine's calling side. Robolectric starts GameApplication from the
 * manifest; this starts GameActivity, plays the file named by -Dcalls a line at a time, runs the
 * main looper after each, then destroys the activity.
 *
 * A line is one AdNative call by its method name: key=value words make its map, bare words fill
 * its int and String arguments in order; # starts a comment. The game's own calls are
 * "back", "show POSITION", "click" and "agent NAME".
 */
@RunWith(RobolectricTestRunner.class)
public class EngineDriver {

    private GameActivity mActivity;
    private View mLastShownView = null;
    private View mPlacedBanner = null;

    @Test
    public void play() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        mActivity = controller.get();
        AdManager.getInstance().setOnResetGameFocus(() -> System.out.println("game: focus reset"));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String call = line.replaceAll("#.*", "").trim();
            if (!call.isEmpty()) {
                play(call);
                shadowOf(Looper.getMainLooper()).idle();
                findPlacedBanner();
            }
        }
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game: activity destroyed");
    }

    private void play(String call) throws Exception {
        String[] words = call.split("\\s+");
        HashMap<String, String> map = new HashMap<>();
        List<String> bareWords = new ArrayList<>();
        for (int i = 1; i < words.length; i++) {
            String[] keyValue = words[i].split("=", 2);
            if (keyValue.length == 2) {
                map.put(keyValue[0], keyValue[1]);
            } else {
                bareWords.add(words[i]);
            }
        }
        if (words[0].equals("back")) {
            mActivity.onBackPressed();
            System.out.println("game: back -> " + (mActivity.isFinishing() ? "not consumed, the activity finishes" : "consumed by an agent"));
        } else if (words[0].equals("show")) {
            String position = bareWords.get(0);
            AdManager.getInstance().setAdViewOnShow(position, adView -> {
                mLastShownView = adView;
                System.out.println("game: show " + position + " got " + describe(adView));
            });
            System.out.println("game: " + call);
        } else if (words[0].equals("click")) {
            System.out.println("game: click on " + describe(mLastShownView));
            mLastShownView.performClick();
        } else if (words[0].equals("agent")) {
            System.out.println("game: agent " + bareWords.get(0) + " -> " + AdManager.getInstance().getAdAgent(bareWords.get(0)));
        } else {
            System.out.println("engine: " + call);
            callAdNative(words[0], map, bareWords.iterator());
        }
    }

    private static void callAdNative(String name, HashMap<String, String> map, Iterator<String> bareWords) throws Exception {
        for (Method method : AdNative.class.getMethods()) {
            if (method.getName().equals(name)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == HashMap.class ? map
                            : types[i] == int.class ? Integer.parseInt(bareWords.next()) : bareWords.next();
                }
                Object result = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("engine: returned " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no such call: " + name);
    }

    /**
     * Prints a banner that the framework placed in the activity itself, and when it is gone.
     */
    private void findPlacedBanner() {
        View banner = findPlacedView(mActivity.findViewById(android.R.id.content));
        if (banner != null && banner != mPlacedBanner) {
            int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
            System.out.println("game: placed " + describe(banner) + " in its container, centred horizontally: "
                    + (rules[RelativeLayout.CENTER_HORIZONTAL] != 0) + ", at the bottom: "
                    + (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0));
            mLastShownView = banner;
        } else if (banner == null && mPlacedBanner != null) {
            System.out.println("game: placed banner removed");
        }
        mPlacedBanner = banner;
    }

    private static View findPlacedView(View view) {
        if (!(view instanceof ViewGroup)) {
            return view.getLayoutParams() instanceof RelativeLayout.LayoutParams ? view : null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = findPlacedView(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String describe(View adView) {
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        return adView.getClass().getSimpleName() + " " + params.width + "x" + params.height;
    }
}
