package com.sysator.common.services.places;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.EmailAction;
import com.sysator.common.services.model.ImageItem;
import com.sysator.common.services.model.ItemAction;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.PhoneAction;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.view.ResourceLookup;

public final class ApontadorPlace extends SearchResult
{
   private String photoUrl;
   private String detailsUrl;
   private String description;
   private final int rank;

   private final boolean sponsored;

   public ApontadorPlace(
      String id,
      int rank,
      Coordinate location,
      float distance,
      String name,
      String address,
      String fullAddress,
      String phone,
      String fallback,
      String iconUrl,
      String photoUrl,
      String description,
      boolean sponsored)
   {
      super(ProviderType.APONTADOR, id, ResultType.PLACE, name);
      this.location = location;
      this.rank = rank;
      this.description = description;
      this.photoUrl = photoUrl;
      // detailsUrl holds the multi-line full address, not a URL. getDetails shows it as both the
      // detail and the note.
      this.detailsUrl = fullAddress;
      this.sponsored = sponsored;

      setLocation(location);
      // The score is the distance from the search location, computed in
      // ApontadorService.parsePlace.
      setScore(distance);
      // This class declares its own photoUrl, which hides the inherited one. So super.photoUrl
      // receives the category icon, while this.photoUrl keeps the featured photo.
      if (iconUrl != null) super.photoUrl = iconUrl;
      setAddress(address);
      if (!TextUtils.isEmpty(null)) setEmail(null);
      if (!TextUtils.isEmpty(fallback)) setWebsite(fallback);
      if (!TextUtils.isEmpty(phone)) setPhone(phone);
      setNote(description);
      // The featured photo becomes the detail image. Without one there is no payload.
      if (photoUrl != null)
         setPayload(new ImageItem(photoUrl, R.attr.details_photo_places_cs2x2_icon, 0, 0));
   }

   @Override
   public int getType()
   {
      return AddressType.PLACE;
   }

   @Override
   public ItemDetails getDetails()
   {
      final ItemDetails details = new ItemDetails();
      // The place name is the only heading, with no subtitle.
      details.setTitleAndSubtitle(title, null);
      details.setFooter(description);
      details.setDetail(detailsUrl);
      details.addAction(new PhoneAction(getPhone(), this));
      details.addAction(new EmailAction(getEmail(), this));

      // Captured once, so the action's availability and its fallback both use the website as it
      // was when the details were built.
      final String fallbackUrl = getWebsite();
      // This action is available only when a website is present. Even then, perform first tries
      // the deep link built from sourceId.
      details.addAction(new ItemAction()
      {
         @Override
         public boolean isAvailable()
         {
            return !TextUtils.isEmpty(fallbackUrl);
         }

         @Override
         public int getIconRes()
         {
            Application.getMapActivity();
            return ResourceLookup.getStaticIntField("apontador_deeplink_icon");
         }

         @Override
         public void perform()
         {
            try
            {
               final Uri deepLinkUrl = ApontadorService.buildDeeplink(sourceId);
               Application.getMapActivity().startActivity(new Intent(Intent.ACTION_VIEW, deepLinkUrl));
            }
            catch (ActivityNotFoundException e)
            {
               Application.getMapActivity().openWebsite(fallbackUrl, ApontadorPlace.this);
            }
         }
      });
      details.setNote(detailsUrl);
      return details;
   }

   @Override
   public Integer getRank()
   {
      return rank;
   }

   @Override
   public int getMinZoom()
   {
      return MenuButtonFactory.getStyleResourceId(R.attr.places_cs2x2_icon);
   }

   @Override
   public int getMaxZoom()
   {
      return 0;
   }

   @Override
   public int getIconRes()
   {
      // Sponsored places, those from the first wrapper in ApontadorService.parsePlaces, use the
      // sponsored row selector.
      return sponsored ? R.drawable.selector_sponsored_row : super.getIconRes();
   }
}
