package ralvavan.modelo;

/**
 * An invoice as the printer receives it: the raw bytes stored in notas.dadosNota.
 */
public class Notas
{
	private byte[] dadosNota;

	public byte[] getDadosNota() {
		return dadosNota;
	}
	public void setDadosNota(byte[] dadosNota) {
		this.dadosNota = dadosNota;
	}
}
