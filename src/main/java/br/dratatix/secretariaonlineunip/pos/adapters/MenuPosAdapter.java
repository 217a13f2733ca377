/*
 * Supplies the tiles for MenuPosActivity's grid. Each position gets a freshly inflated view with
 * the label and image at that index of two parallel arrays, plus a click listener. A tap checks
 * connectivity through isConnected and, when offline, shows the R.string.internet toast. On tile
 * 10 while online, an acessoAva value of "N" in either case shows mensagem_sem_ava instead. The
 * listener's only effect in every case is a toast.
 */
package br.dratatix.secretariaonlineunip.pos.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.pos.MenuPosActivity;

public class MenuPosAdapter extends BaseAdapter {

	/**
	 * The activity passed in is kept here and used for inflating, toasts, resources and the
	 * connectivity service.
	 */
	Context context;
	String[] result;
	int[] imageId;
	/**
	 * Set from the context given to the constructor; per adapter, so no closed activity is kept.
	 */
	private LayoutInflater inflater = null;

	/**
	 * These strings match the extra keys MenuPosActivity reads for the login key and situation.
	 */
	public final static String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";
	public final static String SITUACAO = "br.dratatix.secretariaonlineunip.SITUACAO";
	public final static String CODIGO_SERVICO = "br.dratatix.secretariaonlineunip.CODIGO_SERVICO";

	String chaveLogado;
	String situacao;
	String acessoAva;

	public MenuPosAdapter(MenuPosActivity mainActivity, String[] prgmNameList,
			int[] prgmImages, String chaveLogado, String situacao, String acessoAva) {
		result = prgmNameList;
		context = mainActivity;
		imageId = prgmImages;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.chaveLogado = chaveLogado;
		this.situacao = situacao;
		this.acessoAva = acessoAva;
	}

	@Override
	public int getCount() {
		// The count comes from the label array alone. If imageId is shorter, getView throws
		// ArrayIndexOutOfBoundsException for the extra positions.
		return result.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than a data object; item ids
		// equal positions as well.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a new tile. The Holder only groups
		// the two child views for this call and is not stored on the view.
		final Holder holder = new Holder();
		// A null parent means the root's XML layout params are not applied through a parent, which
		// is the inflation the SuppressLint annotation accepts.
		final View itemView = inflater.inflate(R.layout.item_menu_pos, null);
		holder.tv = (TextView) itemView.findViewById(R.id.item_text_pos);
		holder.img = (ImageView) itemView.findViewById(R.id.item_image_pos);

		holder.tv.setText(result[position]);
		holder.img.setImageResource(imageId[position]);

		// position is final, so each tile's listener captures its own index for the switch below.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// For every position the only action is a toast when offline, plus the AVA check
				// in case 10, the AVA tile.
				switch (position) {
				case 0:
					if (!isConnected()) {
						Toast toast = Toast.makeText(context, context
								.getResources().getString(R.string.internet),
								Toast.LENGTH_LONG);
						toast.show();
					}
					break;

				case 1:
					if (!isConnected()) {
						Toast toast = Toast.makeText(context, context
						.getResources().getString(R.string.internet),
								Toast.LENGTH_LONG);
						toast.show();
					}
					break;

				case 2:
					if (!isConnected()) {
					Toast toast = Toast.makeText(context, context
					   .getResources().getString(R.string.internet),
							   	   Toast.LENGTH_LONG);
					toast.show();
					}
					break;

				case 3:
						if (!isConnected()) {
							Toast toast = Toast.makeText(context,
									context.getResources().getString(R.string.internet),
											Toast.LENGTH_LONG);
							toast.show();
						}
					break;

				case 4:
					if (!isConnected()) {
						Toast toast = Toast.makeText(context, context
						   .getResources().getString(R.string.internet),
								   Toast.LENGTH_LONG);
						toast.show();
					}
					break;

				case 5:
					if (!isConnected()) {
						Toast toast = Toast.makeText(context, context
						.getResources().getString(R.string.internet),
								Toast.LENGTH_LONG);
						toast.show();
					}
					break;

				case 6:
					if (!isConnected()) {
						Toast toast = Toast.makeText(context, context
						 .getResources().getString(R.string.internet),
								 Toast.LENGTH_LONG);
						toast.show();
					}
					break;

				// Placing case 10 before 7 does not change behaviour, because every case ends in
				// break.
				case 10:
					if (!isConnected()) {
						Toast toast = Toast.makeText(context, context
						  .getResources().getString(R.string.internet),
								  Toast.LENGTH_LONG);
						toast.show();
					} else {
						// This check runs only when connected. Upper-casing lets "n" match as well
						// as "N"; any other value shows nothing.
						if (acessoAva.toUpperCase().equals("N")) {
							Toast toast = Toast.makeText(context, context
							.getResources().getString(
									R.string.mensagem_sem_ava),
									Toast.LENGTH_LONG);
							toast.show();
						}
					}
					break;

				// Tiles 7 and 8 share one branch, with the same offline check as the others.
				case 7:
				case 8:
					if (!isConnected()) {
						Toast toast = Toast.makeText(context, context
						 .getResources().getString(R.string.internet),
								 Toast.LENGTH_LONG);
						toast.show();
					}
					break;

				case 9:
					if (!isConnected()) {
						Toast toast = Toast.makeText(context, context
						 .getResources().getString(R.string.internet),
								 Toast.LENGTH_LONG);
						toast.show();
					}
					break;

				}
			}
		});

		return itemView;
	}

	/**
	 * Groups the text and image views of one tile.
	 */
	public class Holder {
		TextView tv;
		ImageView img;
	}

	/**
	 * Asks the ConnectivityManager for the active network. It returns false when there is none
	 * (null) or when that network reports it is not connected, and true only when both checks
	 * pass.
	 */
	public boolean isConnected() {
		ConnectivityManager conexao = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conexao.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

}
