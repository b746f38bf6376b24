/*
 * Builds the three-layer seed backgrounds for the welcome, refine and edit-feed screens. Each
 * public entry point logs, then delegates to getSeedLayers. That method reads a boolean resource
 * to choose tablet or handset providers and builds three new ones for the requested screen. Each
 * provider computes its content in its constructor, so every call decodes a reference bitmap per
 * layer and returns a fresh array. Those providers are single-pass iterators whose position is
 * never reset, so a caller that needs to walk the layers again must request a new array.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model;

import android.content.Context;

import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.edit.ContentFirstHandsetEditScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.edit.ContentFirstTabletEditScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.edit.ContentSecondHandsetEditScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.edit.ContentSecondTabletEditScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.edit.ContentThirdHandsetEditScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.edit.ContentThirdTabletEditScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.refine.ContentFirstHandsetRefineScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.refine.ContentFirstTabletRefineScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.refine.ContentSecondHandsetRefineScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.refine.ContentSecondTabletRefineScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.refine.ContentThirdHandsetRefineScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.refine.ContentThirdTabletRefineScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome.ContentFirstHandsetWelcomeScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome.ContentFirstTabletWelcomeScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome.ContentSecondHandsetWelcomeScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome.ContentSecondTabletWelcomeScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome.ContentThirdHandsetWelcomeScreen;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome.ContentThirdTabletWelcomeScreen;

/**
 * Provides the layers of the seeds background for each screen type, choosing tablet or handset layouts.
 */
public class SeedsContentHelper {

	private static final Logger LOG = Logger.getLogger(SeedsContentHelper.class);

	/**
	 * Selects which provider set getSeedLayers builds; a constant added here without a matching
	 * case there falls through to the IllegalArgumentException.
	 */
	public static enum ScreenType {
		WELCOME_SCREEN, REFINE_SCREEN, EDIT_FEED_SCREEN;
	}

	/**
	 * Each call constructs new providers, and each constructor decodes a bitmap and fills its
	 * list, so results are not shared between calls.
	 */
	public static ScrollableContentProvider[] getWelcomeScreenBackground(Context ctx) {
		LOG.d("getWelcomeScreenBackground()");
		return getSeedLayers(ctx, ScreenType.WELCOME_SCREEN);
	}

	public static ScrollableContentProvider[] getEditFeedScreenBackground(Context ctx) {
		LOG.d("getEditFeedScreenBackground()");
		return getSeedLayers(ctx, ScreenType.EDIT_FEED_SCREEN);
	}

	public static ScrollableContentProvider[] getRefineScreenBackground(Context ctx) {
		LOG.d("getRefineScreenBackground()");
		return getSeedLayers(ctx, ScreenType.REFINE_SCREEN);
	}

	/**
	 * Returns layers for requested screen case
	 * 
	 * @param ctx - context
	 * 
	 * @param screenType  - screen type to get layers for
	 * 
	 * @return the three background layers for the screen
	 */
	private static ScrollableContentProvider[] getSeedLayers(Context ctx, ScreenType screenType) {
		
		// The value is resolved from the resource configuration that matches the device, so which
		// provider set is built follows that configuration rather than any runtime check here.
		boolean isTablet = ctx.getResources().getBoolean(R.bool.is_tablet_device);
		
		LOG.d("getSeedLayers(): isTablet - " + isTablet);
	    
		// Every case assigns this, and the default throws, which satisfies Java's
		// definite-assignment rule at the return.
		ScrollableContentProvider[] layers;
		
		switch (screenType) {
			case WELCOME_SCREEN:
				LOG.d("getSeedLayers(): screenType - WELCOME_SCREEN");
				if(isTablet){
					// Array order is First, Second, Third; for the edit-feed providers shown, that
					// is drop widths of one fifth, one seventh and one tenth of the display's
					// shorter side, holding 6, 12 and 10 drops.
					layers = new ScrollableContentProvider[] {new ContentFirstTabletWelcomeScreen(ctx),
															  new ContentSecondTabletWelcomeScreen(ctx),
															  new ContentThirdTabletWelcomeScreen(ctx)};
		        } else {
		        	layers = new ScrollableContentProvider[] {new ContentFirstHandsetWelcomeScreen(ctx),
		        											  new ContentSecondHandsetWelcomeScreen(ctx),
		        											  new ContentThirdHandsetWelcomeScreen(ctx)};
		        }
				break;
			case EDIT_FEED_SCREEN:
				LOG.d("getSeedLayers(): screenType - EDIT_FEED_SCREEN");
				if(isTablet){
					// Tablet edit providers use the same resources and position fractions as their
					// handset counterparts, so the two branches differ only through the display
					// size each provider reads.
					layers = new ScrollableContentProvider[] {new ContentFirstTabletEditScreen(ctx),
							                                  new ContentSecondTabletEditScreen(ctx),
															  new ContentThirdTabletEditScreen(ctx)};
		        } else {
		        	layers = new ScrollableContentProvider[] {new ContentFirstHandsetEditScreen(ctx),
		        											  new ContentSecondHandsetEditScreen(ctx),
		        											  new ContentThirdHandsetEditScreen(ctx)};
		        }
				break;

			case REFINE_SCREEN:
				LOG.d("getSeedLayers(): screenType - REFINE_SCREEN");
				if(isTablet){
					layers = new ScrollableContentProvider[] {new ContentFirstTabletRefineScreen(ctx),
																 new ContentSecondTabletRefineScreen(ctx),
																 new ContentThirdTabletRefineScreen(ctx)};
		        } else {
		        	layers = new ScrollableContentProvider[] {new ContentFirstHandsetRefineScreen(ctx),
		        			                                      new ContentSecondHandsetRefineScreen(ctx),
		        			                                      new ContentThirdHandsetRefineScreen(ctx)};
		        }
				break;

			// Unreachable for the three current constants; a null screenType would throw
			// NullPointerException at the switch before reaching here.
			default:
				throw new IllegalArgumentException("unknown screen type - " + screenType);
		}
		return layers;
	}

}
