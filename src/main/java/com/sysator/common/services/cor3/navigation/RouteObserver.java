/*
 * Turns navigation status messages into RouteOptions and fans them out to listeners. As the
 * ResponseCallback, onResponse builds a new RouteOptions from the previous one. It overwrites each
 * field whose key is in the message map and keeps the rest. Navigation listeners are then notified
 * on the main looper, and reroute listeners too when rerouting is recommended and no U-turn is.
 * currentInfo is shared by onResponse, the posted runnable and the getters, and each listener set
 * is guarded by its own lock.
 */
package com.sysator.common.services.cor3.navigation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.cor3.navigation.routing.RouteOptions;
import com.sysator.soundplayer.SoundManager;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RouteObserver extends MessageTag implements ResponseCallback
{
  /**
   * Ensures the "Start" log with value 1 is sent at most once; the check and set are not locked.
   */
  private boolean started = false;
  final Set<NavigationInfoListener> listeners = new HashSet<>();
  final Set<RerouteListener> rerouteListeners = new HashSet<>();
  /**
   * Replaced with a new object on each response that carries a map; reset clears it in place.
   */
  RouteOptions currentInfo = new RouteOptions();

  public RouteObserver(MessageTag parent)
  {
    super(parent, "route_observer");
  }

  public final void start()
  {
    if ( !started )
    {
      logTo(this, "Start", Integer.valueOf(1));
      started = true;
    }
  }

  public final void addListener(NavigationInfoListener listener)
  {
    synchronized ( listeners )
    {
      listeners.add(listener);
    }
    // The new listener gets the current info at once, on the caller's thread and outside the lock,
    // before any posted update.
    listener.onNavigationInfo(currentInfo);
  }

  public final void removeListener(NavigationInfoListener listener)
  {
    synchronized ( listeners )
    {
      listeners.remove(listener);
    }
  }

  public final void addRerouteListener(RerouteListener listener)
  {
    synchronized ( rerouteListeners )
    {
      // Unlike addListener, there is no immediate callback, so reroute listeners hear only later
      // responses.
      rerouteListeners.add(listener);
    }
  }

  public final float getDistanceToInstruction()
  {
    // The ratio holds distance_to_instruction from onResponse; 0 is returned while it is null.
    if ( currentInfo.getRatio() == null )
    {
      return 0.0F;
    }
    return currentInfo.getRatio().floatValue();
  }

  public final RouteOptions getInfo()
  {
    return currentInfo;
  }

  public final void reset()
  {
    currentInfo.reset();
  }

  @Override
  public final void onResponse(MessageParser msg)
  {
    if ( !msg.isStatusOk() )
    {
      // SoundManager receives the raw input only while the unpaved-road avoid option is on.
      if ( ItineraryController.getInstance().getAvoidOptions().avoidUnpaved )
      {
        SoundManager.navigationObserver(msg.getInput());
      }
      MessageMap map = msg.getMap();
      if ( map != null )
      {
        // Each setter below falls back to the previous object's value, so a key missing from this
        // message keeps its last known value. Keys and fields pair by line, for example
        // distance_to_itinerary_end sets limit and distance_to_instruction sets ratio.
        currentInfo = new RouteOptions(currentInfo);
        currentInfo.setName(map.getStringOr("route_instruction_id", currentInfo.getName()));

        String instruction = map.getString("route_instruction");
        if ( instruction != null )
        {
          // The note comes from SoundManager's current notification, not from the instruction
          // text, and is set only when the key is present.
          currentInfo.setNote(SoundManager.translateCurrentNotification());
        }
        currentInfo.setLimit(map.getFloatOr("distance_to_itinerary_end", currentInfo.getLimit()));
        currentInfo.setPenalty(map.getFloatOr("total_distance", currentInfo.getPenalty()));
        currentInfo.setMargin(map.getFloatOr("time_to_itinerary_end", currentInfo.getMargin()));
        currentInfo.setFactor(map.getFloatOr("delay_to_itinerary_end", currentInfo.getFactor()));
        currentInfo.setRatio(map.getFloatOr("distance_to_instruction", currentInfo.getRatio()));
        currentInfo.setBias(map.getFloatOr("time_to_instruction", currentInfo.getBias()));
        currentInfo.setScale(map.getFloatOr("progress_to_instruction", currentInfo.getScale()));
        currentInfo.setTag(map.getStringOr("current_street_name", currentInfo.getTag()));
        currentInfo.setSource(map.getStringOr("country_code", currentInfo.getSource()));
        currentInfo.setLabel(map.getStringOr("destination_street_name", currentInfo.getLabel()));
        currentInfo.setDescription(map.getStringOr("lane_info", currentInfo.getDescription()));
        currentInfo.setWeight(map.getFloatOr("speed", currentInfo.getWeight()));
        currentInfo.setScore(map.getFloatOr("legal_speed_limit", currentInfo.getScore()));
        // navigation_should_abort sets calculated, uturn_recommended sets locked and tunnel sets
        // hidden.
        currentInfo.setCalculated(map.getBooleanOr("navigation_should_abort", Boolean.valueOf(currentInfo.isCalculated())).booleanValue());
        currentInfo.setLocked(map.getBooleanOr("uturn_recommended", Boolean.valueOf(currentInfo.isLocked())).booleanValue());
        currentInfo.setHidden(map.getBooleanOr("tunnel", Boolean.valueOf(currentInfo.isHidden())).booleanValue());
        currentInfo.setEnabled(map.getBooleanOr("gps_signal_lost", currentInfo.getEnabled()));
        currentInfo.setReference(map.getStringOr("towards", currentInfo.getReference()));

        // Only String elements are kept, and a missing array leaves the previous id list in place.
        // The inactive block reuses the same local variable.
        MessageArray signposts = map.getArray("signposts_active");
        List<String> signposts_active;
        if ( signposts != null )
        {
          signposts_active = new ArrayList<>();
          for ( Object element : signposts )
          {
            if ( element instanceof String )
            {
              signposts_active.add((String) element);
            }
          }
          currentInfo.setIncludedIds(signposts_active);
        }
        signposts = map.getArray("signposts_inactive");
        if ( signposts != null )
        {
          signposts_active = new ArrayList<>();
          for ( Object element : signposts )
          {
            if ( element instanceof String )
            {
              signposts_active.add((String) element);
            }
          }
          currentInfo.setExcludedIds(signposts_active);
        }
        if ( !TextUtils.isEmpty(instruction) )
        {
          // The offset changes only for a non-empty instruction: it becomes instruction_distance_1
          // when the visibility count is above 0, else null.
          if ( map.getIntOr("instruction_visibility_count", Integer.valueOf(0)).intValue() > 0 )
          {
            currentInfo.setOffset(map.getFloatOr("instruction_distance_1", (Float) null));
          } else
          {
            currentInfo.setOffset((Float) null);
          }
        }
        // Example: rerouting_recommended true with locked true gives false, so reroute listeners
        // are skipped. locked is the value just set, or the previous one if uturn_recommended was
        // absent, and a missing rerouting key counts as false.
        final boolean rerouting = (map.getBooleanOr("rerouting_recommended", Boolean.valueOf(false))) && (!currentInfo.isLocked());

        if ( !TextUtils.isEmpty(instruction) )
        {
          currentInfo.setCode(instruction);
          currentInfo.setCount(map.getIntOr("turn_number", (Integer) null));
          // Any instruction containing "Destination" clears the offset set above, whatever the
          // visibility count.
          if ( instruction.contains("Destination") )
          {
            currentInfo.setOffset((Float) null);
          }
        }
        // Listeners are notified on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          @Override
          public final void run()
          {
            // currentInfo is read when the runnable runs, so a later response may already have
            // replaced it, while rerouting is fixed at post time. A listener that adds or removes
            // listeners inside onNavigationInfo would change the HashSet during this iteration,
            // which HashSet reports with ConcurrentModificationException.
            synchronized ( listeners )
            {
              for ( Iterator<NavigationInfoListener> iterator = listeners.iterator(); iterator.hasNext(); )
              {
                NavigationInfoListener listener = iterator.next();
                listener.onNavigationInfo(currentInfo);
              }
            }
            if ( rerouting )
            {
              synchronized ( rerouteListeners )
              {
                for ( Iterator<RerouteListener> iterator = rerouteListeners.iterator(); iterator.hasNext(); )
                {
                  RerouteListener reroute = iterator.next();
                  reroute.onRerouting();
                }
              }
            }
          }
        });
      }
    }
  }
}
