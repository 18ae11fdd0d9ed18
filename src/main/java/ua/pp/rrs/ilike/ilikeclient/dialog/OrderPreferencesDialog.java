/*
 * Shows the order options as tappable tiles and keeps their colours in step with the shared
 * App.order. onCreateView inflates the layout, keeps each tile in a field and gives it a listener
 * from this package that holds this dialog. onViewCreated paints the tiles once, and after that
 * each listener changes one value in App.order and calls refreshOptionBackgrounds. Every click
 * therefore repaints all seven tiles from the shared state, not only the one that was tapped.
 */
package ua.pp.rrs.ilike.ilikeclient.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

/**
 * Dialog with seven option tiles. Each tile's listener flips a value in App.order, and
 * the tile's background shows the current value.
 */
public class OrderPreferencesDialog extends DialogFragment {

    /**
     * These fields stay null until onCreateView runs, and refreshOptionBackgrounds reads every
     * tile field except rootView, so it must not be called earlier.
     */
    private View rootView;
    protected View childChairView;
    protected View conditionerView;
    protected View smokingView;
    protected View buyerCheckView;
    protected View creditCardView;
    protected View baggageView;
    protected View animalsView;

    /**
     * Takes no arguments, so what the dialog shows depends only on what App.order holds when the
     * tiles are painted.
     */
    public static OrderPreferencesDialog newInstance() {
        return new OrderPreferencesDialog();
    }

    /**
     * Repaints every tile from App.order, so listeners call it after each change. A
     * tile that is on gets its own colour; a tile that is off gets square_grey_light. The tile
     * views must already be set in onCreateView.
     */
    void refreshOptionBackgrounds()
    {
        // Smoking is an int, not a flag: only the value 2 paints red, while 0, 1 or any other
        // value paints grey.
        if(App.order.getSmoking()==2)
            smokingView.setBackgroundResource(R.drawable.square_red);
        else
            smokingView.setBackgroundResource(R.drawable.square_grey_light);
        if(App.order.getChildChair())
            childChairView.setBackgroundResource(R.drawable.square_lime);
        else
            childChairView.setBackgroundResource(R.drawable.square_grey_light);
        if(App.order.getBuyerCheck())
            buyerCheckView.setBackgroundResource(R.drawable.square_purple);
        else
            buyerCheckView.setBackgroundResource(R.drawable.square_grey_light);

        if(App.order.getConditioner())
            conditionerView.setBackgroundResource(R.drawable.square_blue);
        else
            conditionerView.setBackgroundResource(R.drawable.square_grey_light);

        if(App.order.getBaggage())
            baggageView.setBackgroundResource(R.drawable.square_yellow);
        else
            baggageView.setBackgroundResource(R.drawable.square_grey_light);

        if(App.order.getCard())
            creditCardView.setBackgroundResource(R.drawable.square_light_green);
        else
            creditCardView.setBackgroundResource(R.drawable.square_grey_light);

        if(App.order.getAnimals())
            animalsView.setBackgroundResource(R.drawable.square_orange_grey_border);
        else
            animalsView.setBackgroundResource(R.drawable.square_grey_light);
    }

    /**
     * This override and the other lifecycle overrides that only call super add no behaviour of
     * their own.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the view is returned to the framework, which attaches it
        // itself.
        rootView = inflater.inflate(R.layout.fragment_order_preferences, container, false);
        getDialog().setTitle(getResources().getString(R.string.order_preferences));

        // Each ID must exist in fragment_order_preferences, because findViewById returns null for
        // a missing ID and the following setOnClickListener call would then fail.
        smokingView = rootView.findViewById(R.id.smokingLL);
        smokingView.setOnClickListener(new SmokingClickListener(this));
        childChairView = rootView.findViewById(R.id.childChairLL);
        childChairView.setOnClickListener(new ChildChairClickListener(this));
        buyerCheckView = rootView.findViewById(R.id.buyerCheckLL);
        buyerCheckView.setOnClickListener(new BuyerCheckClickListener(this));
        conditionerView = rootView.findViewById(R.id.conditionerLL);
        conditionerView.setOnClickListener(new ConditionerClickListener(this));
        baggageView = rootView.findViewById(R.id.baggageLL);
        baggageView.setOnClickListener(new BaggageClickListener(this));
        creditCardView = rootView.findViewById(R.id.creditCardLL);
        creditCardView.setOnClickListener(new CreditCardClickListener(this));
        animalsView = rootView.findViewById(R.id.animalsLL);
        animalsView.setOnClickListener(new AnimalsClickListener(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // By now onCreateView has filled every tile field, so the first paint reflects whatever
        // App.order holds when the dialog opens.
        refreshOptionBackgrounds();

        super.onViewCreated(view, savedInstanceState);
    }
}
