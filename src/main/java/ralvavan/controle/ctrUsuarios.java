package ralvavan.controle;

import ralvavan.DAO.UsuariosDAO;
import ralvavan.modelo.Usuarios;

/**
 * Controller over UsuariosDAO.
 */
public class ctrUsuarios
	{
		public ctrUsuarios(){

		}

		/**
		 * The user with this login and password, or null when either does not match.
		 */
		public Usuarios loginUser(String nome, String senha){
			UsuariosDAO userDAO = new UsuariosDAO();
			Usuarios user = userDAO.getLoginUsuario(nome, senha);
			if (user != null && senha.equals(user.getSenha())){
				return user;
			}
			return null;
		}

		/**
		 * The login of the user with this code, or "" when there is none.
		 */
		public String getLoginUsuario(int codigo){
			UsuariosDAO userDAO = new UsuariosDAO();
			Usuarios user = userDAO.getLoginUsuario(codigo);
			return user == null ? "" : user.getNome();
		}
	}
